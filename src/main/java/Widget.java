/*
 * Base type for screen items. It holds the owning screen, a height that subclasses set in update,
 * and an active flag; onKey and select return false unless overridden.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Widget {

	protected boolean active = false;
	
	boolean enabled = true;

	protected int height = 0;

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
		// setScreen must be called first; with no screen set, this dereferences null.
		return this == screen.getFocusedItem();
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final int getHeight() {
		return height;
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
