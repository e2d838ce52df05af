public final class ActionItem extends BonusItem {
	public ActionItem(int x, int y) {
		super(x, y);

        imageIndex = 97;
	}

	public final void applyEffect() {
		SpriteTable.activate(12);
		++Game.phase;
		Game.activePlayer.finishTurn();
		Game.activePlayer.advance();
		HG.setLevel(3);
	}

	public final String getTitle() {
		return Strings.get(124);
	}

	public final String getHint() {
		return Strings.get(128);
	}
}
