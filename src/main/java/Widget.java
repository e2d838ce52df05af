import javax.microedition.lcdui.Graphics;

public abstract class Widget {

	protected boolean active = false;
	
	boolean enabled = true;

	protected int index = 0;

	protected Widget() {
	}

	protected ScreenManager screen;

	public final void setScreen(ScreenManager screen) {
		this.screen = screen;
	}

	public void update() {
	}
	
	public final boolean isActive() {
		return active;
	}
	
	public final boolean isFocused() {
		return this == screen.getFocusedItem();
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}

	public boolean onKey(int keyCode) {
		return false;
	}
	
	public boolean select() {
		return false;
	}
	
	public void paint(Graphics g) {
	}
	
}
