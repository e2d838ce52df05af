/*
 * Labels are fetched from Strings by id and passed through Strings.lookup, and select forwards the
 * stored command id and argument to GameMidlet.handleCommand. paint narrows the shared
 * ScreenManager layout by image 13's width, draws a bar behind a focused label, then picks
 * disabled, focused or normal colours for the text.
 */
import javax.microedition.lcdui.Graphics;

// Text entry of a menu that runs a command when selected
public class MenuItem extends Widget {
	protected String label;
	private int targetId;
	private int targetArg;
	protected int normalStyle = 1;
	protected int normalColor = Draw.getColor(14);
	protected int normalShade = Draw.getColor(15);
	protected int activeStyle = 1;
	protected int activeColor = Draw.getColor(17);
	protected int activeShade = Draw.getColor(18);
	
	public MenuItem() {
		super.active = true;
	}
	
	public MenuItem(final int stringId) {
		this(stringId, -1);
	}
	
	public MenuItem(final int stringId, final int action) {
		this(stringId, action, 0);
	}
	
	public MenuItem(final int stringId, final int action, final int argument) {
		this(Strings.get(stringId), action, argument);
	}
	
	/**
	 * Every public constructor ends here. The one-argument form uses action -1 and the
	 * two-argument form uses argument 0.
	 */
	private MenuItem(final String label, final int action, final int id) {
		this();
		this.label = Strings.lookup(label);
		this.targetId = action;
		this.targetArg = id;
	}
	
	public final void update() {
		super.height = Draw.imageHeight(13);
	}
	
	/**
	 * Returns false and runs nothing when the item is disabled.
	 */
	public boolean select() {
		if(super.enabled) {
			GameMidlet.handleCommand(this.targetId, this.targetArg);
			return true;
		}
		
		return false;
	}
	
	public final void paint(final Graphics graphics) {
		this.paintText(graphics);
		final int style;
		final int color;
		final int shade;
		// Disabled items use style 0 and colour 14, even when focused.
		if(!super.enabled) {
			style = 0;
			color = Draw.getColor(14);
			shade = 0;
		} else if(this.isFocused()) {
			style = this.activeStyle;
			color = this.activeColor;
			shade = this.activeShade;
		} else {
			style = this.normalStyle;
			color = this.normalColor;
			shade = this.normalShade;
		}
		
		super.screen.paintTextField(graphics, this.label, 0, 3, style, color, shade, this.isFocused());
		return;
	}
	
	/**
	 * Changes the shared ScreenManager.itemWidth and clipX by image 13's width before the label is
	 * drawn. The focus bar is centered on the clamped label width plus that image width, with 1
	 * extra when the label width is odd: screen width 200, label 81 and image 10 give x = left +
	 * 59 - 5 and width 92.
	 */
	protected void paintText(final Graphics graphics) {
		final int sizeRatio = Draw.imageWidth(13);
		ScreenManager.itemWidth -= sizeRatio;
		ScreenManager.clipX += sizeRatio / 2;
		
		if(this.isFocused()) {
			final int textWidth;
			final int width = (textWidth = Math.min(Draw.stringWidth(this.label, Draw.font(0)), ScreenManager.itemWidth)) + sizeRatio;
			Draw.drawBar(graphics, super.screen.left + (super.screen.width - textWidth) / 2 - sizeRatio / 2, ScreenManager.itemY, width + (textWidth & 1), 13);
		}
	}
}
