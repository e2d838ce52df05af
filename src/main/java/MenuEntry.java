/**
 * Pairs a Piece layout with the label strings shown for it.
 */
public final class MenuEntry {
	public Piece layout;

	public String[] labels;

	public MenuEntry(Piece layout, String[] labels) {
		this.layout = layout;
		this.labels = labels;
	}
}
