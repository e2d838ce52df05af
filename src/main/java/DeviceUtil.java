/*
 * Wraps two device services: a 500 ms vibration that runs only when setting 6 is nonzero and
 * reports the display's result, and URL opening through the MIDlet's platform request.
 */
import javax.microedition.lcdui.Display;

public final class DeviceUtil {
	public static final boolean vibrate(int i) {
        boolean flag = false;
		if (GameMidlet.readSetting(6) != 0)
            flag = Display.getDisplay(GameMidlet.instance).vibrate(500);
		return flag;
	}

	public static void openUrl(String url) {
		if (url != null
				&& url.length() > 0) {
			try {
				GameMidlet.instance.platformRequest(url);
			} catch (Exception e) {
			}
		}
		// Command 4100 is sent even for a null or empty URL or a failed request, so the caller's
		// flow continues either way.
		GameMidlet.handleCommand(4100, 0);
	}
}
