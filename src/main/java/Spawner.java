/*
 * Lays out a text item with an optional icon for a ScreenManager: update measures and wraps the
 * label, and paint draws it at the screen's running position. When there is room, the icon sits at
 * the left with the first lines of text beside it; otherwise the icon is centered above the text.
 * update must run before paint, since paint relies on textOffset and options computed there.
 */
import javax.microedition.lcdui.Graphics;

public final class Spawner extends TextWidget {

    private int column;
    private int row;
    private int textWidth;
    private int textOffset;
    
    public Spawner(int id, short col, short row) {
        super(id, (byte) 0);
        this.column = col;
        this.row = row;
    }

    public final void update() {
        int lineHeight = Draw.lineHeight(mode);
        int iconSize = 0;
        int iconHeight = 0;
        if (Draw.hasImage(column)) {
            iconSize = Draw.imageWidth(column);
            iconHeight = Draw.imageHeight(column);
            textWidth = iconSize + 5;
            // Text goes beside the icon only if more than 40 pixels remain, and it then covers the
            // icon height plus one line. Example: a 32-pixel icon with 14-pixel lines gives 32/14
            // + 1 = 3 lines beside it.
            textOffset = screen.width - iconSize - 5 > 40 ? iconHeight / lineHeight + 1 : 0;
        } else {
            textWidth = 0;
            textOffset = 0;
        }
        options = Strings.wrap(label, Draw.font(mode), screen.width, textOffset, textWidth);
        if (textOffset == 0) {
            height = options.length * lineHeight + iconHeight;
            if (Draw.hasImage(column)) {
                height += 5;
            }
        } else {
            height = Math.max(options.length * lineHeight, iconHeight);
        }
    }

    public final void paint(Graphics gr) {
        int lineHeight = Draw.lineHeight(mode);
        int iconWidth = 0;
        int iconHeight = 0;
        if (Draw.hasImage(column)) {
            iconWidth = Draw.imageWidth(column);
            iconHeight = Draw.imageHeight(column);
        }
        if (textOffset != 0) {
            // Anchor 20 is TOP | LEFT. clipX is shifted past the icon for the lines beside it and
            // then restored, and itemY moves past those lines.
            Draw.drawFrame(gr, ScreenManager.clipX, ScreenManager.itemY, column, row, 20);
            ScreenManager.clipX += iconWidth + 5;
            screen.paintLinesRange(gr, options, 0, textOffset, 2, 4, 0, indent, spacing);
            ScreenManager.clipX -= iconWidth + 5;
            ScreenManager.itemY += textOffset * lineHeight;
        } else if (Draw.hasImage(column)) {
            Draw.drawFrame(gr, ScreenManager.clipX + ScreenManager.itemWidth / 2, ScreenManager.itemY, column, row, 17);
            ScreenManager.itemY += iconHeight + 5;
        }
        screen.paintLinesRange(gr, options, textOffset, options.length, 2, 4, 0, indent, spacing);
    }
}
