/*
 * Shows a string wrapped to the screen width as a block of lines, with alignment, font mode, and
 * indent and spacing taken from Draw.getColor slots. The other constructors all lead to the
 * three-argument String constructor, with align defaulting to 4 and mode to 2; the (int, byte)
 * form ignores its byte.
 */
import javax.microedition.lcdui.Graphics;

public class TextWidget extends Widget {
	protected String label;
	protected String[] options;
	private byte align;
	
	protected byte mode;
	protected int indent;
	
	protected int spacing;

	public TextWidget() {
		indent = Draw.getColor(12);
		spacing = 0;
	}

	public TextWidget(int id, byte type) {
		this(id);
	}

	private TextWidget(int id) {
		this(id, 4, 2);
	}

	public TextWidget(int id, int align, int mode) {
		this(Strings.get(id), align, mode);
	}

	public TextWidget(String label) {
		this(label, 4);
	}

	public TextWidget(String label, int align) {
		this(label, align, 2);
	}

	public TextWidget(String label, int align, int mode) {
		indent = Draw.getColor(12);
		spacing = 0;
		this.label = label;
		this.align = (byte) align;
		this.mode = (byte) mode;
	}

	@Override
	public void update() {
		// Wrapping is redone on every update so that height follows the current screen width;
		// screen mode 3 switches to other indent and spacing slots.
		options = Strings.wrap(label, Draw.font(mode), screen.width);
		height = options.length * Draw.lineHeight(mode);
		switch (screen.mode) {
		case 3: {
			indent = Draw.getColor(25);
			spacing = Draw.getColor(26);
		}
		}
	}

	@Override
	public void paint(Graphics g) {
		screen.paintLines(g, options, mode, align, indent, spacing);
	}

}
