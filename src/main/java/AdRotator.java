import java.util.Vector;

public final class AdRotator extends Piece2 {
	
	public static Card current;
	public static Card chosen;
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
		current = (Card) items.elementAt(index);
		showing = true;
	}
	
	public static void advanceIndex() {
		index = (index + 1) % items.size();
		current = (Card) items.elementAt(index);
	}

	public static void chooseOther() {
		DeviceUtil.vibrate2(500);
		SpriteTable.activate(10);
		Menu menu = Game.getNextPlayer();
		int i;
		Item item;
		// pick a random card from the other player's items
		do {
			i = RecordStoreUtil.randomBelow(menu.getItems().size());
		} while ((item = (Item) menu.getItems().elementAt(i)) == null || !(item instanceof Card));
		chosen = (Card) item;
		Game.activePlayer.detach(current);
		Game.activePlayer.detach(Game.cursorTarget);
		Game.activePlayer.attach(chosen);
		menu.removeItem(chosen);
		menu.addItem(current);
		swapped = true;
	}
}
