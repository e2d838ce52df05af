/*
 * Draws and edits a horizontal slider bound to a stored setting when source is non-negative, and
 * otherwise to its own value field. Key codes 3 and 4 move the value down or up by step, clamped
 * to minValue..maxValue. When a stored setting actually changes, settings 4 and 5 also pass the
 * new state to SpriteTable.runSession. paint reads the same setting to print a percentage label
 * and to place the arrow image along the track.
 */
import javax.microedition.lcdui.Graphics;

public final class Gauge extends Widget {
	private byte source;
	private int minValue;
	private int maxValue;
	private int step;
	private int value;

	public Gauge() {
	}

	/**
	 * A non-zero last argument replaces step with the span divided by it: min 0, max 10, steps 4
	 * gives step 2 after integer division.
	 */
	public Gauge(byte source, int minValue, int maxValue, int step, int steps) {
		active = true;
		if (steps != 0) {
			step = (maxValue - minValue) / steps;
		}
		this.source = source;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
	}

	@Override
	public final void update() {
		// Height is one text line for the percentage label plus the height of track image 13.
		height = Draw.lineHeight(0);
		height += Draw.imageHeight(13);
	}

	public final boolean onKey(int direction) {
		int oldValue = source >= 0 ? GameMidlet.readSetting(source) : value;
		int newValue = oldValue;
		switch (direction) {
		case 3: {
			if ((newValue -= step) < minValue) {
				newValue = minValue;
			}
			break;
		}
		case 4: {
			if ((newValue += step) > maxValue) {
				newValue = maxValue;
			}
			break;
		}
		}
		if (oldValue != newValue) {
			// Catches a starting value that was already outside the range and that one step did
			// not bring back inside.
			if (newValue > maxValue) {
				newValue = maxValue;
			}
			if (newValue < minValue) {
				newValue = minValue;
			}
			value = newValue;
			if (source >= 0) {
				int oldVal = GameMidlet.readSetting(source);
				GameMidlet.writeSetting(source, newValue);
				if (newValue != oldVal) {
					switch (source) {
					case 4:
						// Passes 1 when screen 6 is on the stack, otherwise 2.
						SpriteTable.runSession(source, !screen.containsScreen(6) ? 2 : 1);
						break;
					
					case 5:
						SpriteTable.runSession(source, 16);
					}
				}
			}
		}
		// Always reports the key as not consumed.
		return false;
	}

	public final void paint(Graphics g) {
		ScreenManager.itemCenterY = ScreenManager.itemY;
		// The percentage is taken against maxValue alone, not the span: a setting of 50 with max
		// 200 shows 25%.
		int percent = GameMidlet.readSetting(source) * 100 / maxValue;
		screen.paintLabel(g, String.valueOf(percent) + "%", 0, 17, this.isFocused() ? 1 : 0, isFocused() ? Draw.getColor(19) : Draw.getColor(14), Draw.getColor(20), ScreenManager.itemCenterY);
		int arrowPos = GameMidlet.readSetting(source) - minValue;
		int remainingValues = maxValue - minValue;
		// Scales the value's position in the span to the track width minus the end-cap and arrow
		// images; multiplying before dividing keeps precision, e.g. position 3 of span 10 over 200
		// pixels gives 60.
		int clampedArrowPos = arrowPos * (screen.width - Draw.imageWidth(13) - Draw.imageWidth(15));
		clampedArrowPos /= remainingValues;
		int y = ScreenManager.itemY += Draw.lineHeight(0);
		if (isFocused()) {
			int left = screen.left - Draw.imageWidth(13) / 2;
			Draw.drawBar(g, left, y, ScreenManager.itemWidth + Draw.imageWidth(13) + 2, 13);
		}
		Draw.drawBar(g, screen.left + Draw.imageWidth(13) / 2, y + (Draw.imageHeight(13) - Draw.imageHeight(14)) / 2, screen.width - Draw.imageWidth(13), 14);
		Draw.drawImage(g, screen.left + Draw.imageWidth(13) / 2 + clampedArrowPos, y + (Draw.imageHeight(13) - Draw.imageHeight(15)) / 2, 15);
	}
}
