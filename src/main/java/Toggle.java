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
        if (HG.readSetting(slot) == value) {
            return true;
        }
        return false;
    }

    public final boolean isSelectable() {
        if (group == 0) {
            HG.writeSetting(slot, isOn() ? 0 : value);
        } else if (!isOn()) {
            HG.writeSetting(slot, value);
            Toggle t;
            for (int i = screen.getItemCount(); --i >= 0;) {
                if (screen.getItem(i) instanceof Toggle) {
                    t = (Toggle) screen.getItem(i);
                    if (t.group == group && t.slot != slot) {
                        HG.writeSetting(t.slot, 0);
                    }
                }
            }
        }
        return true;
    }

    protected final void paintText(Graphics g) {
        int width = Gfx.imageWidth(16),
                wGap = 3 * width / 2,
                hGap = Gfx.imageWidth(13);
        int iconDY = 0;
        int textWidth = wGap + 2 + Gfx.stringWidth(label,
                Gfx.font(0));
        int itemWidth = Math.min(textWidth, screen.width);
        Layout.itemWidth = itemWidth - wGap;
        Layout.clipX = screen.left + wGap + (screen.width - itemWidth) / 2;
        if (isFocused()) {
            Gfx.drawBar(g, screen.left + (screen.width - itemWidth) / 2 - hGap / 2,
                    Layout.itemY, itemWidth + hGap, 13);
        }
        Gfx.drawFrame(g, Layout.clipX - wGap / 2, Layout.itemCenterY, 16, isOn() ? 1 : 0, 3);
    }
}
