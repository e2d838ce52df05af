import javax.microedition.lcdui.Display;

public final class DeviceUtil {
	public static final boolean vibrate(int i) {
		Display display;
        boolean flag = false;
		if (HG.readSetting(6) != 0)
            flag = (display = Display.getDisplay(HG.instance))
            		.vibrate(500);
		return flag;
	}

	public static void openUrl(String url) {
		if (url != null
				&& url.length() > 0) {
			try {
				HG.instance.platformRequest(url);
			} catch (Exception e) {
			}
		}
		HG.handleCommand(4100, 0);
	}
}
