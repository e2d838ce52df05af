/*
 * Base for horizontal value pickers bounded by min and max and moved by step. Key codes 3 and 4
 * move the value down and up. Subclasses paint the value between two arrows, each shown only while
 * a step in its direction is still possible.
 */
import javax.microedition.lcdui.Graphics;

public class Slider extends Widget {
    protected int min;
    protected int max;
    protected int step;
    protected int count;
    protected int value;

    public final void update() {
        height = Draw.imageHeight(13);
    }
    
    public void setValue(int v) {
        if (v > max) {
            v = max;
        }
        if (v < min) {
            v = min;
        }
        value = v;
    }
    
    /**
     * Returns true for keys 3 and 4 even when the value is already at a limit and does not change.
     * setValue runs only after a real change, so an override such as OptionSlider's sees each
     * change once.
     */
    public final boolean onKey(int keyCode) {
        boolean val = false;
        int i1 = value;
        switch (keyCode) {
            case 4:
                value += step;
                if (value > max) {
                    value = max;
                }
                val = true;
                break;
            case 3:
                value -= step;
                if (value < min) {
                    value = min;
                }
                val = true;
                break;
        }
        if (i1 != value) {
            setValue(value);
        }
        return val;
    }
    
    protected final void paintArrows(Graphics g) {
        if (value > min) {
            Draw.drawFrame(g, screen.left, ScreenManager.itemCenterY, 20, 0, 6);
        }
        if (value < max) {
            Draw.drawFrame(g, screen.right, ScreenManager.itemCenterY, 23, 0, 10);
        }
    }

    protected final void paintValue(Graphics g, int w) {
        int l = Draw.imageWidth(13);
        if (isFocused()) {
            // The bar is centred on the screen, w plus the width of image 13 across, and drawn
            // only while focused.
            Draw.drawBar(g, (screen.left + (screen.width - w) / 2) - l / 2, ScreenManager.itemY, w + l, 13);
        }
    }
}
