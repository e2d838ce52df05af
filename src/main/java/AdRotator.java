/*
 * A board piece whose update switches the game to level 12, plus static state shared with
 * GameScreen for that level. The list items is cycled through by index, and current follows the
 * highlighted entry. Confirming calls selectCurrent and then chooseOther, which trades current for
 * a random piece of the next player and sets swapped.
 */
import java.util.Vector;

public final class AdRotator extends Piece2 {
	
	public static Piece current;
	public static Piece chosen;
	public static int index;
	public static boolean showing;
	public static boolean swapped;
	public static Vector items;

	public AdRotator(int x, int y) {
		super(x, y);
		imageIndex = 98;
	}

	public final void update() {
		GameMidlet.setLevel(12);
	}

	public final String getName() {
		return Strings.get(126);
	}

	public final String getDescription() {
		return Strings.get(130);
	}
	
	public static void selectCurrent() {
		current = (Piece) items.elementAt(index);
		showing = true;
	}
	
	public static void advanceIndex() {
		// Wraps to zero after the last entry, so with four items index 3 becomes 0.
		index = (index + 1) % items.size();
		current = (Piece) items.elementAt(index);
	}

	public static void chooseOther() {
		DeviceUtil.vibrate(500);
		SpriteTable.activate(10);
		Menu menu = Game.getNextPlayer();
		int i;
		Sprite item;
		// pick a random card from the other player's items
		do {
			i = RecordStoreUtil.randomBelow(menu.getItems().size());
		} while ((item = (Sprite) menu.getItems().elementAt(i)) == null || !(item instanceof Piece));
		chosen = (Piece) item;
		Game.activePlayer.removeItem(current);
		Game.activePlayer.removeItem(Game.chosenItem);
		Game.activePlayer.addItem(chosen);
		menu.removeItem(chosen);
		menu.addItem(current);
		swapped = true;
	}
}
