import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * MMAPI back end of SpriteTable: one single-use Player per sound id.
 * records[id*11] is the state SpriteTable reads (0 = playing, -1 = idle);
 * records[id*11+8] marks the sounds to bring back when the game resumes.
 */
public class SoundController implements PlayerListener {
    // record type byte -> content type
    private static final String[] TYPES = { "audio/x-wav", "audio/midi", "audio/basic", "audio/mpeg", "audio/amr" };
    private static SoundController self;
    private static Player[] players = new Player[0];
    // music group last previewed by the music gauge, for reset()
    private static int preview = -1;

    public SoundController() {
        self = this;
        players = new Player[SpriteTable.count];
    }

    public void load(int id) {
        stop(id); // drop a leftover player; state is already idle here
        Player p = null;
        try {
            InputStream in = SpriteTable.openEntry(id);
            if (in != null) {
                p = Manager.createPlayer(in, TYPES[SpriteTable.records[id * 11 + 2]]);
                if (p != null) {
                    p.addPlayerListener(this);
                    p.realize();
                    p.prefetch();
                }
            }
        } catch (Throwable e) {
            // no sound device, bad data or unknown type: stay silent
            try {
                if (p != null) p.close();
            } catch (Throwable e2) {}
            p = null;
        }
        players[id] = p;
    }

    public void play(int id) {
        try {
            if (players[id] == null) return;
            volume(id);
            SpriteTable.records[id * 11] = 0;
            players[id].start();
        } catch (Throwable e) {
            stop(id);
        }
    }

    public void stop(int id) {
        try {
            Player p = players[id];
            players[id] = null; // detach first: its END_OF_MEDIA is then ignored
            SpriteTable.records[id * 11] = -1;
            if (p != null) {
                try {
                    p.stop();
                } catch (Throwable e) {}
                p.close();
            }
        } catch (Throwable e) {}
    }

    /** Called after each loading stage: players are made when a sound starts, so nothing is preloaded. */
    public void close() {
    }

    /** Game resumes: restart the music/looping sounds stopAll() stopped. */
    public static void startAll() {
        int[] r = SpriteTable.records;
        for (int i = 0; i < players.length; i++) {
            if (r[i * 11 + 8] == 0) continue;
            r[i * 11 + 8] = 0;
            SpriteTable.activate(i);
        }
    }

    /** Game pauses: stop everything, remember music and looping sounds. */
    public static void stopAll() {
        int[] r = SpriteTable.records;
        for (int i = 0; i < players.length; i++) {
            if (r[i * 11] != 0) continue;
            if ((r[i * 11 + 1] & 24) != 0) r[i * 11 + 8] = 1;
            self.stop(i);
        }
    }

    /** Options saved or cancelled: apply the current volumes to what plays. */
    public static void reset() {
        try {
            boolean music = false;
            for (int i = 0; i < players.length; i++) {
                if (SpriteTable.records[i * 11] != 0) continue;
                if (volume(i) <= 0) SpriteTable.deactivate(i);
                else if ((SpriteTable.records[i * 11 + 1] & 16) != 0) music = true;
            }
            int g = SpriteTable.getSelected();
            if (g == -1) g = preview;
            preview = -1;
            if (!music && g != -1 && GameMidlet.readSetting(4) > 0) {
                if (SpriteTable.getSelected() == g) SpriteTable.scheduleSlots(g);
                else SpriteTable.setSelected(g);
            }
        } catch (Throwable e) {}
    }

    /** A volume gauge moved: source 4 = music (param = group), 5 = effects (param = sound id). */
    public static void apply(int source, int param) {
        try {
            int[] r = SpriteTable.records;
            boolean music = false;
            for (int i = 0; i < players.length; i++) {
                if (r[i * 11] != 0 || (r[i * 11 + 7] != source && (r[i * 11 + 1] & 48) != 48)) continue;
                if (volume(i) <= 0) SpriteTable.deactivate(i);
                else if ((r[i * 11 + 1] & 16) != 0) music = true;
            }
            if (source == 4) preview = param;
            if (GameMidlet.readSetting(source) <= 0) return;
            if (source == 5) {
                SpriteTable.activate(param);
            } else if (source == 4) {
                if (music) return;
                if (SpriteTable.getSelected() == param) SpriteTable.scheduleSlots(param);
                else SpriteTable.setSelected(param);
            }
        } catch (Throwable e) {}
    }

    /** Runs on the MMAPI thread; the work is passed to the game thread. */
    public void playerUpdate(final Player player, String event, Object data) {
        final boolean end = END_OF_MEDIA.equals(event);
        if (!end && !ERROR.equals(event)) return;
        Runnable task = new Runnable() {
            public void run() {
                try {
                    for (int i = 0; i < players.length; i++) {
                        if (players[i] != player) continue;
                        // still the current player of id i: it ended by itself
                        stop(i);
                        if (end) SpriteTable.removeRecord(i);
                        return;
                    }
                } catch (Throwable e) {}
            }
        };
        try {
            Display.getDisplay(GameMidlet.instance).callSerially(task);
        } catch (Throwable e) {
            task.run();
        }
    }

    // level of id from settings 4/5 (0..100), also set on its player when it has a VolumeControl
    private static int volume(int id) {
        int[] r = SpriteTable.records;
        int c = r[id * 11 + 7];
        int v = (r[id * 11 + 1] & 48) == 48 ? Math.max(GameMidlet.readSetting(4), GameMidlet.readSetting(5))
                : c == 4 || c == 5 ? GameMidlet.readSetting(c) : 100;
        v = Math.max(0, Math.min(100, v));
        try {
            VolumeControl vc = (VolumeControl) players[id].getControl("VolumeControl");
            if (vc != null && v > 0) vc.setLevel(v);
        } catch (Throwable e) {}
        return v;
    }
}
