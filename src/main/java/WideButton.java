/**
 * A menu item using style 1 in both states, with its colors taken from Draw palette entries 5–8.
 */
public final class WideButton extends MenuItem {
	public WideButton(int x, int y) {
		super(x, y, 0);
		this.normalStyle = (byte) 1;
		this.normalColor = Draw.getColor(5);
		this.normalShade = Draw.getColor(6);
		this.activeStyle = (byte) 1;
		this.activeColor = Draw.getColor(7);
		this.activeShade = Draw.getColor(8);
	}
}
