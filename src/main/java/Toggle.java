/*
 * Draws and updates one on/off menu entry that counts as on when the stored setting in slot equals
 * value. Group 0 entries flip independently between value and 0. Entries sharing any other group
 * act as a radio set: turning one on writes 0 into the slots of other Toggles of that group on the
 * same screen.
 */
import javax.microedition.lcdui.Graphics;

public final class Toggle extends MenuItem {

    private byte slot;
    private byte group;
    private byte value;

    public Toggle(int labelCode, byte slot, byte group, byte value) {
        super(labelCode);
        this.slot = slot;
        this.group = group;
        this.value = value;
    }

    private boolean isOn() {
        if (GameMidlet.readSetting(slot) == value) {
            return true;
        }
        return false;
    }

    public final boolean select() {
        // Selecting an entry that is already on in a non-zero group changes nothing; every path
        // returns true.
        if (group == 0) {
            GameMidlet.writeSetting(slot, isOn() ? 0 : value);
        } else if (!isOn()) {
            GameMidlet.writeSetting(slot, value);
            Toggle t;
            for (int i = screen.getItemCount(); --i >= 0;) {
                if (screen.getItem(i) instanceof Toggle) {
                    t = (Toggle) screen.getItem(i);
                    // Group members sharing this slot are skipped, so the value just written is
                    // not overwritten with 0.
                    if (t.group == group && t.slot != slot) {
                        GameMidlet.writeSetting(t.slot, 0);
                    }
                }
            }
        }
        return true;
    }

    protected final void paintText(Graphics g) {
        int width = Draw.imageWidth(16),
                wGap = 3 * width / 2,
                hGap = Draw.imageWidth(13);
        int iconDY = 0;
        int textWidth = wGap + 2 + Draw.stringWidth(label,
                Draw.font(0));
        // The width is the icon gap plus label, capped at screen width; clipX centres it on screen
        // and then moves past the icon gap.
        int itemWidth = Math.min(textWidth, screen.width);
        ScreenManager.itemWidth = itemWidth - wGap;
        ScreenManager.clipX = screen.left + wGap + (screen.width - itemWidth) / 2;
        if (isFocused()) {
            Draw.drawBar(g, screen.left + (screen.width - itemWidth) / 2 - hGap / 2,
                    ScreenManager.itemY, itemWidth + hGap, 13);
        }
        Draw.drawFrame(g, ScreenManager.clipX - wGap / 2, ScreenManager.itemCenterY, 16, isOn() ? 1 : 0, 3);
    }
}
