/*
 * A difficulty slider with three positions, 0 to 2. Each position holds a string id whose
 * looked-up text is painted as the current choice. Its value starts from Game.difficulty, and
 * every change is written back there.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionSlider extends Slider {
    private int[] values;

    private OptionSlider() {
        values = new int[3];
    }

    public OptionSlider(int i, int j, int k) {
        values = new int[3];
        active = true;
        min = 0;
        max = 2;
        step = 1;
        count = 0;
        if (count == 0) {
            count = (max - min) / step;
        } else {
            step = (max - min) / count;
        }
        // String ids for positions 0, 1 and 2. paint indexes this array by value.
        values = new int[]{i, j, k};
        value = Game.difficulty;
    }

    public final void setValue(int v) {
        if (v > max) {
            v = max;
        }
        if (v < min) {
            v = min;
        }
        value = v;
        // Slider.onKey calls this override after a key changes the value, so the game setting
        // tracks the slider.
        Game.difficulty = value;
    }
    
    public final void paint(Graphics g) {
        ScreenManager.itemCenterY = ScreenManager.itemY + Draw.imageHeight(13) / 2;
        String s = Strings.get(values[value]);
        s = Strings.lookup(s);
        int j = Draw.stringWidth(s, Draw.font(0));
        // The label width is capped at the item width before sizing the highlight bar.
        j = Math.min(j, ScreenManager.itemWidth);
        paintValue(g, j);
        screen.paintLabel(g, s, 0, 3, isFocused() ? 1 : 0, isFocused() ? Draw.getColor(17) : Draw.getColor(14), Draw.getColor(18), ScreenManager.itemCenterY);
        paintArrows(g);
    }
}
