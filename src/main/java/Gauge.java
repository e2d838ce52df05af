import javax.microedition.lcdui.Graphics;

public final class Gauge extends Widget {
	private byte source;
	private int minValue;
	private int maxValue;
	private int step;
	private int value;

	public Gauge() {
	}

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
		index = Draw.getLineHeight(0);
		index = index;
		index += Draw.getImageHeight(13);
	}

	public final boolean onKey(int direction) {
		Gauge gauge = this;
		int oldValue = gauge.source >= 0 ? (int) HG.readSetting(gauge.source) : gauge.value;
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
			if ((newValue = newValue) > (gauge = this).maxValue) {
				newValue = gauge.maxValue;
			}
			if (newValue < gauge.minValue) {
				newValue = gauge.minValue;
			}
			gauge.value = newValue;
			if (gauge.source >= 0) {
				int oldVal = HG.readSetting(gauge.source);
				HG.writeSetting(gauge.source, newValue);
				if (newValue != oldVal) {
					switch (gauge.source) {
					case 4:
						SpriteTable.runSession(gauge.source, !gauge.screen.containsScreen(6) ? 2 : 1);
						break;
					
					case 5:
						SpriteTable.runSession(gauge.source, 16);
					}
				}
			}
		}
		return false;
	}

	public final void paint(Graphics g) {
		ScreenManager.itemCenterY = ScreenManager.itemY;
		int percent = HG.readSetting(source) * 100 / maxValue;
		screen.paintLabel(g, String.valueOf(percent) + "%", 0, 17, this.isFocused() ? 1 : 0, isFocused() ? Draw.getStyle(19) : Draw.getStyle(14), Draw.getStyle(20), ScreenManager.itemCenterY);
		int arrowPos = percent - minValue;
		int remainingValues = maxValue - minValue;
		int clampedArrowPos = arrowPos * (screen.width - Draw.getImageWidth(13) - Draw.getImageWidth(15));
		clampedArrowPos /= remainingValues;
		Graphics gfx = g;
		Gauge item = this;
		int y = ScreenManager.itemY += Draw.getLineHeight(0);
		Graphics gfx_ = gfx;
		Gauge gauge = item;
		if (gauge.isFocused()) {
			int left = gauge.screen.left - Draw.getImageWidth(13) / 2;
			Draw.drawStretched(gfx_, left, y, ScreenManager.itemWidth + Draw.getImageWidth(13) + 2, 13);
		}
		Draw.drawStretched(gfx, item.screen.left + Draw.getImageWidth(13) / 2, y + (Draw.getImageHeight(13) - Draw.getImageHeight(14)) / 2, item.screen.width - Draw.getImageWidth(13), 14);
		Draw.drawImage(gfx, item.screen.left + Draw.getImageWidth(13) / 2 + clampedArrowPos, y + (Draw.getImageHeight(13) - Draw.getImageHeight(15)) / 2, 15);
	}
}
