/*
 * Holds the state of a more-games screen: layout sizes, scrolled wrapped text and the current game
 * or operator entry. Text lookups try application properties first, then a key/value table that
 * loadProperties parses from the UTF-8 resource /mi. initLayout loads soft-key icons and the
 * entry's icon and wraps its description. openGameLink resolves a link, possibly through an
 * indirect key, and hands it to DeviceUtil.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class MoreGamesPanel {
	int currentGameId = -1;
	int operatorIndex = 0;
	Hashtable properties = null;
	Image softkeyIcons = null;
	Image gameIcon = null;
	int iconWidth = 0;
	int bannerHeight = 0;
	int textWidth = 0;
	int textY = 0;
	int scrollOffset = 0;
	int scrollLimit = 0;
	String[] wrappedLines = null;
	int softkeyWidth = 0;
	int softkeyHeight = 0;
	/**
	 * Number used to build the moregames.game.N keys and the /mg/gameN.png path; it starts at 1,
	 * and operatorIndex picks the operator entry.
	 */
	int gameIndex = 1;
	boolean isDetail = false;
	boolean hasBrowser = true;
	String title;
	String description;
	boolean isVisible = false;
	boolean isActive = false;
	int selectedIndex;
	int[] keyCodes = new int[6];
	String label;

	public final void openGameLink(int i) {
		String gameLink;
		if ((gameLink = getGameLink(i)) != null && !gameLink.equals(""))
			DeviceUtil.openUrl(gameLink);
	}

	public final void initLayout() {
		if (softkeyIcons == null) {
			try {
				softkeyIcons = Image.createImage("/mg/softkeyicons.png");
				// The icon strip holds six equal frames side by side, so a 96-pixel strip gives
				// 16-pixel keys.
				softkeyWidth = softkeyIcons.getWidth() / 6;
				softkeyHeight = softkeyIcons.getHeight();
			} catch (Exception e) {
				softkeyIcons = null;
				softkeyHeight = 0;
				softkeyWidth = 0;
			}
		}
		// Without the strip, keys are sized to the line height of font 2.
		if (softkeyIcons == null)
			softkeyWidth = softkeyHeight = Draw.lineHeight(2);
		iconWidth = softkeyWidth;
		// Leaves an icon column on each side; e.g. a 240-pixel screen with 16-pixel icons gives
		// 224 minus 16, i.e. 208.
		textWidth = Draw.width - 2 * iconWidth;
		bannerHeight = 5;
		textY = Draw.height - (bannerHeight + softkeyHeight);
		String str = "";
		String gameName = getText(new StringBuffer()
				.append("moregames.game.").append(gameIndex).append(".name")
				.toString());
		// With operatorIndex 0, the jarsize1 text, when present, replaces any game description.
		if (operatorIndex == 0 && getText("moregames.text.jarsize1") != null)
			str = getText("moregames.text.jarsize1");
		else if (gameName != null) {
			str = (String) properties.get(new StringBuffer()
					.append("moregames.game.").append(gameIndex).append(".desc")
					.toString());
			try {
				gameIcon = null;
				gameIcon = Image.createImage(new StringBuffer().append("/mg/game")
						.append(gameIndex).append(".png").toString());
				// The banner is the icon height plus 10 pixels of padding; a missing icon keeps
				// the 5-pixel default.
				bannerHeight = gameIcon.getHeight() + 10;
			} catch (Exception e) {
				gameIcon = null;
			}
		} else if (getText("moregames.operator.name") != null
				&& gameIndex == operatorIndex) {
			if (hasBrowser)
				str = (String) properties.get("moregames.operator.desc");
			else
				str = (String) properties.get("moregames.text.nobrowser");
			try {
				gameIcon = Image.createImage("/mg/operator.png");
				bannerHeight = 5;
			} catch (Exception e) {
				gameIcon = null;
			}
		}
		// Recomputed once the banner is known; the soft-key height is reserved only when the icon
		// strip failed to load.
		textY = Draw.height
				- (bannerHeight + (softkeyIcons != null ? 0 : softkeyHeight));
		if (str != null)
			wrappedLines = Strings.wrap(str, Draw.font(2), textWidth);
		scrollOffset = 0;
		scrollLimit = 800;
	}

	final boolean loadProperties() {
		try {
			DataInputStream stream = new DataInputStream(getClass()
					.getResourceAsStream("/mi"));
			int available;
			// An empty or missing resource yields false; parse errors are swallowed and still
			// yield true.
			if ((available = stream.available()) <= 0)
				return false;
			try {
				StringBuffer target = new StringBuffer();
				int c;

				while ((c = readUtf8Char(stream)) != -1) {
					target = target.append((char) c);
				}

				parseProperties(target.toString());
			} catch (Exception e) {
			}
			stream.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// each line is "key=value" terminated by "\r\n"
	private void parseProperties(String s) {
		if (s == null) {
			return;
		}
		StringBuffer target1 = new StringBuffer();
		StringBuffer target2 = new StringBuffer();
		int index1 = 0;
		int index2 = 0;
		// Each pass takes the text from index2 to the next '\r', then skips the '\r\n' pair; e.g.
		// "a=1\r\nb=2\r\n" stores a→1 and b→2. A line without '=' stops parsing but keeps earlier
		// pairs, and text after the last '\r' is ignored.
		while ((index1 = s.indexOf('\r', index2)) != -1) {
			int separator;
			if ((separator = s.indexOf('=', index2)) == -1) {
				return;
			}
			StringBuffer key = target1.append(s.substring(index2, separator++));
			StringBuffer value = target2.append(s.substring(separator,
					index1));
			properties.put(key.toString(), value.toString());
			index2 = index1 + 2;
			target1 = new StringBuffer();
			target2 = new StringBuffer();
		}
	}

	final String getText(String s) {
		// A null or empty key gives null; an application property of the same name wins over the
		// table.
		if (s == null || s.equals("")) {
			return null;
		}
		String key;
		if ((key = RecordStoreUtil.getAppProperty(s)) != null) {
			return key;
		}
		return (String) properties.get(s);
	}

	// decodes one UTF-8 character, -1 at end of stream
	private static int readUtf8Char(InputStream is) {
		int result = -1;
		boolean done = false;
		try {
			int readByte = 0;
			int readBytesCount = 0;
			int remainingBytes = 0;
			int value = 0;
			while (!done) {
				if ((readByte = is.read()) == -1) {
					break;
				}
				// A continuation byte adds its six bits at the next lower position; e.g. C3 A9
				// gives (0x03<<6)|0x29 = 0xE9.
				if (remainingBytes > 0 && (readByte & 0xc0) == 0x80) {
					value |= (readByte & 0x3f) << (6 * --remainingBytes);
					if (remainingBytes == 0) {
						result = value;
						done = true;
					}
				} else {
					// A lead byte restarts the sequence; a continuation byte with no pending
					// sequence matches no branch and is dropped.
					value = 0;
					remainingBytes = 0;
					if ((readByte & 0x80) == 0) {
						result = readByte;
						done = true;
					} else if ((readByte & 0xe0) == 0xc0) {
						remainingBytes = 1;
						value = (readByte & 0x1f) << 6;
					} else if ((readByte & 0xf0) == 0xe0) {
						remainingBytes = 2;
						value = (readByte & 0xf) << 12;
					} else if ((readByte & 0xf8) == 0xf0) {
						remainingBytes = 3;
						value = (readByte & 0x7) << 18;
					}
				}
			}
		} catch (Exception iOException) {
		}
		return result;
	}

	final String getGameLink(int i) {
		// The game's link.jad.key names an application property that holds the URL; the operator
		// entry uses its own key and falls back to operator.link, and other games fall back to
		// their .link key.
		String str = getText(getText(new StringBuffer()
				.append("moregames.game.").append(i).append(".link.jad.key")
				.toString()));
		if (i == operatorIndex && getText("moregames.operator.name") != null) {
			str = getText(getText("moregames.operator.link.jad.key"));
			if (str == null)
				str = getText("moregames.operator.link");
		} else if (str == null)
			str = getText(new StringBuffer().append("moregames.game.").append(i)
					.append(".link").toString());
		return str;
	}

	static boolean isHttpUrl(String str) {
		if (str == null)
			return false;
		return str.startsWith("http://");
	}

	final void setText(String str) {
		// Switches to detail mode: no icon or banner, with text spanning the full screen width.
		iconWidth = 0;
		bannerHeight = 0;
		textWidth = Draw.width;
		textY = Draw.height;
		isDetail = true;
		wrappedLines = Strings.wrap(str, Draw.font(2), textWidth);
		scrollOffset = 0;
		scrollLimit = 800;
	}

}
