/*
 * Keeps a static list of candidate pieces taken from PairMatcher.items and a cursor over it, with
 * next, previous and setIndex moving the cursor and setting current. activate starts an animation
 * that draw plays at two positions derived from current's cell and orientation. Partway through,
 * it removes current from matcher, map and hand, and sets done when the animation ends. As a menu
 * widget it shows image 95 and strings 123 and 127, and update switches the level to 10.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Hint extends Piece2{
	public static Vector entries;
	public static Piece current;
	/**
	 * Starts at -1 so that the first call to next yields index 0.
	 */
	private static int index = -1;
	public static boolean closing = false;
	public static boolean done = false;
	public static boolean exploding = false;
	private static int frame = 0;
	
	public static void reset() {
		index = -1;
		Hint.closing = false;
		Hint.done = false;
		exploding = false;
		Hint.entries = new Vector();
		
		for(int i = 0; i < PairMatcher.items.size(); i++) {
			final Piece piece;
			// Special pieces with fewer than 3 filled cells are left out of the entries.
			if((piece = (Piece)PairMatcher.items.elementAt(i)).isSpecial() && piece.getFilledCount() < 3) continue;
			Hint.entries.addElement(piece);
		}
	}
	
	public static void next() {
		// Wraps to 0 after the last entry. An empty list makes the modulo throw.
		Hint.index = (index + 1) % Hint.entries.size();
		Hint.current = (Piece)Hint.entries.elementAt(Hint.index);
	}
	
	public static void previous() {
		// From -1 or 0, this wraps to the last entry.
		if(Hint.index <= 0) {
			Hint.index = Hint.entries.size() - 1;
		} else {
			Hint.index--;
		}
		
		Hint.current = (Piece)Hint.entries.elementAt(index);
	}
	
	public static void setIndex(final int index) {
		Hint.index = index;
		Hint.current = (Piece)Hint.entries.elementAt(Hint.index);
	}
	
	public static void requestClose() {
		Hint.closing = true;
	}
	
	public static void activate() {
		exploding = true;
		frame = 0;
	}
	
	public static void draw(final Graphics graphics) {
		int gx = Hint.current.getWidth() * 20 - Camera.offsetX;
		int gy = Hint.current.getHeight() * 20 - Camera.offsetY;
		// second drawing position, placed next to the first one according to the orientation
		int secondX = gx;
		int secondY = gy + Draw.imageHeight(47) + GameRenderer.padding;
		
		// Orientation 0 keeps the default position below the first; 1, 2 and 3 place it left,
		// above and right, each one image-47 size plus padding away.
		switch(Hint.current.getOrientation()) {
			case 1:
				secondX = gx - Draw.imageWidth(47) - GameRenderer.padding;
				secondY = gy;
				break;
			case 2:
				secondX = gx;
				secondY = gy - Draw.imageHeight(47) - GameRenderer.padding;
				break;
			case 3:
				secondX = gx + Draw.imageWidth(47) + GameRenderer.padding;
				secondY = gy;
				break;
			default:
				break;
		}
		
		gy -= 18;
		secondY -= 18;
		Draw.drawFrame(graphics, gx, gy, 96, frame);
		Draw.drawFrame(graphics, secondX, secondY, 96, frame);
		
		// The animation ends when frame reaches a multiple of frameCount(96), which sets done.
		if(++Hint.frame % Draw.frameCount(96) == 0) {
			Hint.exploding = false;
			Hint.frame = 0;
			Hint.done = true;
			
			return;
		}
		
		// On frame 2 only, current is taken off the matcher, map and hand and entries is cleared,
		// so reset must run before next or previous is used again.
		if(Hint.frame == 2) {
			PairMatcher.detach(Hint.current);
			GameMap.removeStructure(Hint.current);
			Game.activePlayer.removeSelected();
			Hint.entries = null;
			DeviceUtil.vibrate(500);
			SpriteTable.activate(9);
		}
	}
	
	public Hint(final int hint, final int max) {
		super(hint, max);
		this.imageIndex = 95;
	}
	
	public final void update() {
		GameMidlet.setLevel(10);
	}
	
	public final String getName() {
		return Strings.get(123);
	}
	
	public final String getDescription() {
		return Strings.get(127);
	}
}
