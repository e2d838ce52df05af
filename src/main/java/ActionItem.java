/**
 * A special hand piece with image 97 that, when applied, plays effect 12, grants one extra turn,
 * drops itself from the active player's hand, selects the next piece and switches to level 3.
 */
public final class ActionItem extends Piece2 {
	public ActionItem(int x, int y) {
		super(x, y);

        imageIndex = 97;
	}

	public final void update() {
		SpriteTable.activate(12);
		++Game.extraTurns;
		Game.activePlayer.removeSelected();
		Game.activePlayer.selectNext();
		GameMidlet.setLevel(3);
	}

	public final String getName() {
		return Strings.get(124);
	}

	public final String getDescription() {
		return Strings.get(128);
	}
}
