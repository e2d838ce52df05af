/*
 * Contract for an object that can be chosen, painted, and report size, position and points.
 */
import javax.microedition.lcdui.Graphics;

public interface Sprite {

    void choose();

    void paint(Graphics g, int x, int y, boolean flag);

    int getWidth();

    int getHeight();

    int getX();

    int getY();

    int[] getPoints();

}
