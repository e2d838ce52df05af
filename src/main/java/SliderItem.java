/*
 * Slider choosing a pair count from 7 up to max; it starts at Game.pairCount and writes each
 * change back to it.
 */
import javax.microedition.lcdui.Graphics;

public final class SliderItem extends Slider {

	private SliderItem() {
	}

	public SliderItem(int max, int min) {
		active = true;
		int range = max - 7;
		this.min = 7;
		this.max = max;
		step = 1;
		count = range;
		value = Game.pairCount;
	}

	/**
	 * Clamps into min..max before storing, so 5 becomes 7.
	 */
	public final void setValue(int i) {
		if (i > max) {
			i = max;
		}
		if (i < min) {
			i = min;
		}
		value = i;
		Game.pairCount = value;
	}

	/**
	 * Moves itemCenterY to the middle of image 13 before drawing the value label and arrows, with
	 * colours that depend on focus.
	 */
	public final void paint(final Graphics g) {
		ScreenManager.itemCenterY = ScreenManager.itemY + Draw.imageHeight(13) / 2;
		final int value = this.value;
		final String s = value
				+ " "
				+ Strings.get(90);
		int size = 0;
		String text = Strings.lookup(s);
		size = Math.min(Draw.stringWidth(text,
				Draw.font(0)), ScreenManager.itemWidth);
		paintValue(g, size);
		screen.paintLabel(g, text, 0, 3, this.isFocused() ? 1
				: 0, this.isFocused() ? Draw.getColor(17)
				: Draw.getColor(14), Draw
				.getColor(18), ScreenManager.itemCenterY);
		paintArrows(g);
	}
}
