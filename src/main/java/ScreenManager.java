/*
 * Builds and runs menu-style screens as a vertical list of widgets with one focused item, smooth
 * scrolling and soft-key commands. loadScreenData must run first. showScreen reads a screen's
 * packed record from it to get the mode and widgets, adds screen-specific items, and ends with
 * layout, which measures the viewport and item offsets and picks the first focus. Scroll values
 * are content positions shown at the viewport's vertical centre. focusItem and the key handler
 * move scrollOffset, and updateScroll eases targetScroll, which paint uses, toward it each tick.
 * paint sets static item geometry that the paint helpers and widgets draw into, and openScreen
 * pushes the current screen so goBack can restore it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

public final class ScreenManager {

	/**
	 * -1 means no screen has been shown yet, and showScreen then skips pushing a history entry.
	 */
	public int screenId = -1;
	public int mode = -1;
	private int arg = -1;
	/**
	 * Opaque value saved with each history entry and put back by goBack.
	 */
	private Object extra = null;
	private String title = null;
	/**
	 * Cached title layout; setTitle clears it so paintTitle rebuilds it.
	 */
	private int[] titleLayout = null;

	public boolean centered = true;

	/**
	 * Sum of all item heights, recomputed by computeItemOffsets.
	 */
	private int contentHeight;

	/**
	 * Height reserved above the list; paint skips items that end above it.
	 */
	private int topY;

	private int leftPad;

	private int rightPad;

	private int bottomPad;

	/**
	 * Viewport bounds inside the padding, set by layout; width and height are derived from them.
	 */
	public int top;
	public int left;
	public int right;
	private int bottom;

	public int width;
	public int height;

	/**
	 * True while targetScroll is still easing, which stops paintTextField from reusing its cached
	 * layout.
	 */
	private boolean scrolling;
	public boolean canScrollDown;
	public boolean canScrollUp;

	/**
	 * Left and menu soft-key commands. A command of -1 means none is set, and the type getters
	 * then fall back to the focus or the history.
	 */
	public int leftCommandType;
	public int leftCommand;
	public int leftCommandArg;
	public int menuCommandType;
	public int menuCommand;
	public int menuCommandArg;
	/**
	 * When not -1, key 6 sends this command instead of activating the focused item.
	 */
	private int backCommand;

	/**
	 * False after a fling drops focus; the next vertical key then refocuses through
	 * focusFirstVisible instead of moving.
	 */
	private boolean focusActive;

	private int focusIndex;

	// scroll position the view eases towards
	private int scrollOffset;

	// scroll position currently drawn
	private int targetScroll;

	/**
	 * Nonzero only during a fling; updateScroll applies it and decays it.
	 */
	private int scrollVelocity;

	private int itemCount;

	private Widget[] items;

	/**
	 * Top offset of each item within the content, plus the total at index itemCount. It is sized
	 * by layout, so items added after layout need refresh before offsets are recomputed.
	 */
	private int[] itemOffsets;

	/**
	 * Stops layout from repeating; refresh clears it to force a new pass.
	 */
	private boolean laidOut;

	/**
	 * Saved screens as {screenId, arg, focusIndex, extra} arrays, created on the first push.
	 */
	private Stack history = null;

	/**
	 * Geometry of the item being painted. paint sets it just before each item.paint call, and the
	 * paint helpers and widgets read it.
	 */
	public static int clipX;
	public static int itemY;
	public static int itemCenterY;
	public static int itemWidth;

	private static int itemHeight;

	/**
	 * One packed record per screen id, shared by all instances and loaded once.
	 */
	private static byte[][] screenData = null;
	private static int[] textLayout = null;
	/**
	 * Set once textLayout is built. Focus changes, scroll movement and resetState clear it, so the
	 * next paintTextField lays the text out again.
	 */
	private static boolean layoutDirty = false;

	/**
	 * Reads the resource once into per-screen byte records: a screen count, then for each screen
	 * two header bytes and that many sub-entries. Each sub-entry is copied as two bytes, with the
	 * count byte written after the byte that follows it in the stream, then itemCount minus 3
	 * groups of four bytes. A count of 5 copies 8 more bytes; a count of 3 or less copies none. A
	 * read failure is printed and leaves the failing and later records null, and close errors are
	 * ignored.
	 */
	public static void loadScreenData() {
		if (screenData == null) {
			DataInputStream inStream = null;
			try {
				inStream = new DataInputStream(
						RecordStoreUtil.openResource("/mt"));
				screenData = new byte[inStream.readByte()][];
				for (int s = 0; s < screenData.length; s++) {
					byte menuCount = inStream.readByte();
					byte subMenuCount = inStream.readByte();
					ByteArrayOutputStream entStream = new ByteArrayOutputStream();
					entStream.write(menuCount);
					entStream.write(subMenuCount);
					for (int m = 1; m <= subMenuCount; m++) {
						byte itemCount = inStream.readByte();
						entStream.write(inStream.read());
						entStream.write(itemCount);
						for (int i = 3; i < itemCount; i++) {
							for (int b = 0; b < 4; b++) {
								int chr = inStream.read();
								entStream.write(chr);
							}
						}
					}
					byte[] buff = entStream.toByteArray();
					screenData[s] = buff;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				try {
					inStream.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	public ScreenManager() {
		resetState();
	}

	/**
	 * Builds and shows the screen in one step, without a history entry.
	 */
	public ScreenManager(final int screenId) {
		showScreen(screenId, -1, false);
	}

	/**
	 * Returns every per-screen field to its empty default. items gets a fresh array of eight
	 * slots, and clearing layoutDirty makes the shared text layout rebuild.
	 */
	private void resetState() {
		setTitle((String) null);
		topY = 0;
		leftPad = 0;
		rightPad = 0;
		bottomPad = 0;
		width = 0;
		height = 0;
		canScrollDown = false;
		canScrollUp = false;
		leftCommandType = 0;
		leftCommand = -1;
		menuCommandType = 0;
		menuCommand = -1;
		backCommand = -1;
		leftCommandArg = -1;
		menuCommandArg = -1;
		focusIndex = -1;
		scrollOffset = 0;
		targetScroll = 0;
		mode = 1;
		centered = true;
		laidOut = false;
		itemCount = 0;
		itemOffsets = null;
		items = new Widget[8];
		layoutDirty = false;
	}

	/**
	 * Does nothing once laid out. Mode 3 pads the sides by image 3's width plus a twentieth of the
	 * screen, and the top and bottom by a quarter of the screen height. Other modes reserve the
	 * title line (or 5 pixels with no title) plus image 2 above and image 4 below.
	 */
	public final void layout() {
		if (!laidOut) {
			itemOffsets = new int[itemCount + 1];
			contentHeight = 0;
			switch (mode) {
			case 3:
				leftPad = Draw.imageWidth(3) + Draw.width / 20;
				rightPad = leftPad;
				topY = Draw.height / 4;
				bottomPad = topY;
				centered = false;
				break;
			default:
				bottomPad = Draw.imageHeight(4);
				leftPad = Draw.width / 15;
				rightPad = leftPad;
				int titleHeight = 0;
				if (title == null || title.equals("")) {
					titleHeight = 5;
				} else {
					titleHeight = Draw.lineHeight(0) + 5;
				}
				topY = titleHeight;
				centered = true;
				topY += Draw.imageHeight(2);
				break;
			}
			// The viewport sits 4 pixels below topY and 2 pixels inside each side pad.
			top = topY + 4;
			left = leftPad + 2;
			right = Draw.width - rightPad - 2;
			bottom = Draw.height - bottomPad;
			width = right - left;
			height = bottom - top;
			// Items must be bound and updated before offsets are summed, since their heights may
			// depend on the screen.
			for (int i = 0; i < itemCount; i++) {
				items[i].setScreen(this);
				items[i].update();
			}
			computeItemOffsets();
			if (contentHeight > height) {
				canScrollDown = true;
				canScrollUp = false;
			}
			// In mode 3, short content is centred by shrinking the viewport. With height 200 and
			// content 150, sy is 48, height becomes 152, and top and bottom each move in by 24.
			switch (mode) {
			case 3:
				if (contentHeight + 2 < height) {
					int sy = height - contentHeight - 2;
					height -= sy;
					sy /= 2;
					top += sy;
					topY += sy;
					bottom -= sy;
					bottomPad -= sy;
				}
				break;
			default:
			}
			laidOut = true;
			// A focus index recorded before layout is kept; otherwise the first focus stop is
			// chosen.
			if (focusIndex == -1) {
				focusItem(findFocusStop(), -1);
			}
			// Snaps the drawn position to the new scroll so the screen appears without easing.
			targetScroll = scrollOffset;
		}
	}

	/**
	 * Forces a full layout while keeping the focus index and the drawn scroll position. If focus
	 * was inactive, the index is restored without activating it.
	 */
	public final void refresh() {
		final boolean hasFocus = this.focusActive;
		final int focusIndex = this.focusIndex;
		final int oldScroll = this.targetScroll;
		laidOut = false;
		layout();
		if (hasFocus) {
			focusItem(focusIndex, -1);
		} else {
			this.focusActive = hasFocus;
			this.focusIndex = focusIndex;
		}
		this.targetScroll = oldScroll;
	}

	public final void showDefault() {
		showScreen(6, -1, false);
	}

	public final void openScreen(final int screenId, final int arg) {
		showScreen(screenId, arg, true);
	}

	/**
	 * Pushes the current screen only when asked and when one was shown. It then dispatches an
	 * event for the old screen and resets state before parsing the new record.
	 */
	public final void showScreen(final int screenId, final int arg,
			final boolean addToStack) {
		try {
			int oldScreen = this.screenId;
			if (addToStack && oldScreen != -1) {
				if (history == null) {
					history = new Stack();
				}
				history.push(new Object[] { new Integer(this.screenId),
						new Integer(this.arg), new Integer(this.focusIndex),
						this.extra });
			}
			EventRouter.dispatch(oldScreen);
			resetState();
			this.screenId = screenId;
			this.arg = arg;
			// The record's first byte becomes the mode and the rest is read as entities. A null
			// record leaves the default mode 1 and no entities.
			if (screenId != -1 && screenData[screenId] != null) {
				DataInputStream inStream = new DataInputStream(
						new ByteArrayInputStream(screenData[screenId]));
				mode = inStream.readByte();
				EntityReader.readEntities(this, inStream);
			}
			MoreGamesMenu.handleEvent(this);
			// Screen-specific content is added after the record's items, so insertItem at 0 places
			// text before them.
			switch (screenId) {
			case 5:
				insertItem(new TextWidget("(c) " + "26-05-2010 15:46:05".substring(6, 10)), 0);
				insertItem(new TextWidget(GameMidlet.instance.getAppProperty("MIDlet-Version")), 3);
				break;
			case 6:
				if (SpriteTable.getLastSelected() != 0) {
					SpriteTable.setSelected(1);
				}
				GameRenderer.randomizeClouds();
				break;
			case 7:
				SpriteTable.setSelected(2);
				break;
			case 10:
				GameMidlet.backupSettings();
				break;
			case 14:
				String wins = Strings.get(135);
				String losses = Strings.get(133);
				String draws = Strings.get(132);
				addItem(new TextWidget(76, 20, 0));
				addItem(new TextWidget(wins + ": " + Game.wins0, 20, 2));
				addItem(new TextWidget(losses + ": " + Game.losses0, 20, 2));
				addItem(new TextWidget(draws + ": " + Game.draws0, 20, 2));
				addItem(new LoadingScreen(20));
				addItem(new TextWidget(77, 20, 0));
				addItem(new TextWidget(wins + ": " + Game.wins1, 20, 2));
				addItem(new TextWidget(losses + ": " + Game.losses1, 20, 2));
				addItem(new TextWidget(draws + ": " + Game.draws1, 20, 2));
				addItem(new LoadingScreen(20));
				addItem(new TextWidget(78, 20, 0));
				addItem(new TextWidget(wins + ": " + Game.wins2, 20, 2));
				addItem(new TextWidget(losses + ": " + Game.losses2, 20, 2));
				addItem(new TextWidget(draws + ": " + Game.draws2, 20, 2));
				if (Game.moves0 > 0 || Game.moves1 > 0 || Game.moves2 > 0) {
					leftCommand = 10;
					leftCommandType = 3;
				}
				break;
			case 17:
				if (7 < PuzzleGrid.unlockedIndices.length) {
					addItem(new LoadingScreen(20));
					addItem(new SliderItem(
							PuzzleGrid.unlockedIndices.length, 0));
				}
				addItem(new LoadingScreen(20));
				addItem(new MenuItem(105, 11));
				break;
			case 18:
				// With seven or fewer unlocked entries this screen offers no choice and sends
				// command 12 at once.
				if (7 < PuzzleGrid.unlockedIndices.length) {
					addItem(new LoadingScreen(20));
					addItem(new SliderItem(
							PuzzleGrid.unlockedIndices.length, 0));
					addItem(new LoadingScreen(20));
					addItem(new MenuItem(105, 12));
				} else {
					GameMidlet.handleCommand(12, 0);
				}
				break;
			}
			// Layout runs last so the screen-specific items are measured too.
			layout();
		} catch (final Exception e) {

		}
	}

	/**
	 * Restores the previous screen without pushing it again, refocuses its saved index, puts back
	 * its extra value and snaps the scroll. With no history, the whole screen is popped from the
	 * midlet.
	 */
	public final void goBack() {
		if (history != null && history.size() > 0) {
			final Object[] prev = (Object[]) history.pop();
			showScreen(((Integer) prev[0]).intValue(),
					((Integer) prev[1]).intValue(), false);
			int focus = ((Integer) prev[2]).intValue();
			focusItem(focus, -1);
			this.extra = prev[3];
			targetScroll = scrollOffset;
		} else {
			GameMidlet.popScreen();
		}
	}

	private boolean hasHistory() {
		return !(history == null || history.size() <= 0);
	}

	/**
	 * Searches the history from the most recent entry down for screen s; the current screen is not
	 * checked.
	 */
	public final boolean containsScreen(final int s) {
		if (history != null) {
			for (int i = history.size(); --i >= 0;) {
				Object[] prev = (Object[]) history.elementAt(i);
				if (((Integer) prev[0]).intValue() == s) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Non-null titles pass through Strings.lookup; clearing titleLayout makes paintTitle lay out
	 * the new text.
	 */
	public final void setTitle(final String title) {
		if (title != null) {
			this.title = Strings.lookup(title);
		} else {
			this.title = title;
		}
		titleLayout = null;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * An explicit left command wins. Otherwise the result is 1 when the focused item is active,
	 * and -1 when there is no focused item or it is inactive.
	 */
	public final int getLeftCommandType() {
		final Widget focused = getFocusedItem();
		if (leftCommand != -1) {
			return leftCommandType;
		}
		if (focused == null || !focused.isActive()) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * Without an explicit menu command, 4 means the menu key will go back through the history.
	 */
	public final int getMenuCommandType() {
		if (menuCommand != -1) {
			return menuCommandType;
		}
		if (hasHistory()) {
			return 4;
		}
		return -1;
	}

	/**
	 * Grows the array four slots at a time when it is full.
	 */
	public final void addItem(final Widget item) {
		if (itemCount >= items.length) {
			Widget[] newItems = new Widget[items.length + 4];
			System.arraycopy(items, 0, newItems, 0, items.length);
			items = newItems;
		}
		items[itemCount] = item;
		itemCount++;
	}

	/**
	 * Shifts the items from index upward by one slot; with three items, inserting at 0 moves them
	 * to slots 1 through 3. index must be at most itemCount.
	 */
	public final void insertItem(final Widget item, final int index) {
		if (itemCount >= items.length) {
			final Widget[] newItems = new Widget[items.length + 4];
			System.arraycopy(items, 0, newItems, 0, items.length);
			items = newItems;
		}
		int i = itemCount++;
		while (i > index) {
			items[i] = items[--i];
		}
		items[index] = item;
	}

	public final Widget getItem(final int index) {
		return items[index];
	}

	public final int getItemCount() {
		return itemCount;
	}

	/**
	 * Null when a scroll has dropped focus or no item is focused.
	 */
	public final Widget getFocusedItem() {
		if (focusActive && focusIndex >= 0 && focusIndex < items.length) {
			return items[focusIndex];
		} else {
			return null;
		}
	}

	/**
	 * An item can take focus if it is active or taller than a third of the viewport, so long text
	 * can be scrolled through.
	 */
	private boolean isFocusStop(final int i) {
		return items[i].isActive() || items[i].getHeight() > height / 3;
	}

	/**
	 * Returns the first focus stop, or the first item where the running height passes a third of
	 * the viewport. With height 90 and inactive 20-pixel items, the sum reaches 40 at index 1.
	 * Returns 0 if no item qualifies.
	 */
	private int findFocusStop() {
		int s = 0;
		for (int i = 0; i < itemCount; ++i) {
			s += items[i].getHeight();
			if (isFocusStop(i) || s > height / 3) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Converts the item's content offset to a viewport y using the drawn position, then tests for
	 * any overlap.
	 */
	private boolean isItemOnScreen(final int i) {
		if (i >= 0 && i < itemCount) {
			final int y = itemOffsets[i] + height / 2 - targetScroll;
			return y + items[i].getHeight() > 0 && y < height;
		} else {
			return false;
		}
	}

	/**
	 * Clamps i between the first and last focus stops, found by scanning from each end; -1 stays
	 * -1. Before layout it only records the index. A change of focus updates both widgets, since
	 * focus can change their height, and recomputes offsets.
	 */
	private void focusItem(int i, final int event) {
		if (itemCount <= 0 || i >= itemCount) {
			return;
		}
		final int startStop = findFocusStop();
		int endStop = 0;
		int s = 0;
		for (int j = itemCount - 1; j >= 0; --j) {
			s += items[j].getHeight();
			if (isFocusStop(j) || s > height / 3) {
				endStop = j;
				break;
			}
			endStop = itemCount - 1;
		}
		if (i != -1) {
			if (i < startStop) {
				i = startStop;
			}
			if (i >= endStop) {
				i = endStop;
			}
		}
		if (!laidOut) {
			focusIndex = i;
			return;
		}
		final Widget oldFocus = focusIndex != -1 ? items[focusIndex] : null;
		final Widget newFocus = i != -1 ? items[i] : null;
		final int oldIndex = focusIndex;
		focusIndex = i;
		if (oldIndex != i || !focusActive) {
			focusActive = true;
			if (oldFocus != null) {
				oldFocus.update();
			}
			if (newFocus != null) {
				newFocus.update();
			}
			computeItemOffsets();
		}
		// An active item is centred. An inactive item reached from an active one has its top at
		// the centre, or its bottom when moving up from the next item with key 2.
		if (newFocus != null) {
			if (newFocus.isActive()) {
				scrollOffset = itemOffsets[i] + newFocus.getHeight() / 2;
			} else {
				if (oldFocus != null && oldFocus.isActive()) {
					scrollOffset = itemOffsets[i];
					if (oldIndex == i + 1 && event == 2) {
						scrollOffset += newFocus.getHeight();
					}
				}
			}
		}
		// Clamps to height/2..contentHeight-height/2. The lower bound applies last, so with height
		// 100 and content 60 the value ends at 50 and item 0 is drawn at top.
		if (scrollOffset > contentHeight - height / 2) {
			scrollOffset = contentHeight - height / 2;
		}
		if (scrollOffset < height / 2) {
			scrollOffset = height / 2;
		}
		layoutDirty = false;
	}

	/**
	 * Prefers the current focus, then the first stop, if visible. Otherwise it takes the last item
	 * spanning the centre content position, else item 0.
	 */
	private void focusFirstVisible() {
		if (focusIndex != -1 && isItemOnScreen(focusIndex)) {
			focusItem(focusIndex, -1);
			return;
		}
		final int startStop = findFocusStop();
		if (isItemOnScreen(startStop)) {
			focusItem(startStop, -1);
			return;
		}
		for (int j = itemCount; --j >= 0;) {
			final int iTop = itemOffsets[j];
			final int iBottom = iTop + items[j].getHeight();
			if (iTop <= targetScroll && iBottom >= targetScroll) {
				focusItem(j, -1);
				return;
			}
		}
		focusItem(0, -1);
	}

	private boolean activateItem(final int i) {
		return items[i].select();
	}

	/**
	 * A fling moves by the velocity and keeps 8/10 of it each tick, so 20 goes 16, 12, 9 and so on
	 * down to 0; hitting either end stops it. The first moving tick drops focus, updating the
	 * focused widget and the offsets because its height may change.
	 */
	public final void updateScroll() {
		if (scrollVelocity != 0) {
			targetScroll += scrollVelocity;
			scrollVelocity = scrollVelocity << 3;
			scrollVelocity /= 10;
			if (targetScroll > contentHeight - height / 2) {
				targetScroll = contentHeight - height / 2;
				scrollVelocity = 0;
			}
			if (targetScroll < height / 2) {
				targetScroll = height / 2;
				scrollVelocity = 0;
			}
			if (focusActive && scrollVelocity != 0) {
				final Widget focused = getFocusedItem();
				if (focused != null) {
					focused.update();
					computeItemOffsets();
				}
				focusActive = false;
			}
			// During a fling the goal follows the drawn position, so no easing follows.
			scrollOffset = targetScroll;
			layoutDirty = false;
		} else {
			// Otherwise the drawn position moves half the gap toward scrollOffset. A gap of 1
			// closes at once because half of it rounds to 0; from 10 toward 30 it goes 20, 25, 27,
			// 28, 29, 30.
			int oldScroll = scrollOffset;
			if (targetScroll - oldScroll == 1) {
				targetScroll--;
			}
			if (targetScroll - oldScroll == -1) {
				targetScroll++;
			}
			targetScroll += (oldScroll - targetScroll) / 2;
			scrolling = targetScroll != scrollOffset;
			if (scrolling) {
				layoutDirty = false;
			}
		}
		canScrollUp = true;
		canScrollDown = true;
		if (targetScroll <= height / 2) {
			canScrollUp = false;
		}
		if (targetScroll >= contentHeight - height / 2 || height > contentHeight) {
			canScrollDown = false;
		}
		// Moves six cloud entries by GameRenderer.margin each tick. On screen 6, clouds past the
		// bottom reappear above the top at a random x. On other screens, clouds beyond either edge
		// are parked at the bottom edge.
		for (int i = 0; i < 6; ++i) {
			GameRenderer.cloudGrid[i][1] += GameRenderer.margin;
			if (GameRenderer.cloudGrid[i][1] > Draw.height) {
				if (screenId == 6) {
					GameRenderer.cloudGrid[i][0] = RecordStoreUtil
							.randomBelow(Draw.width
									- Draw.imageWidth(10));
					GameRenderer.cloudGrid[i][1] -= Draw.height
							+ Draw.imageHeight(10);
				} else {
					GameRenderer.cloudGrid[i][1] = Draw.height;
				}
			} else if (GameRenderer.cloudGrid[i][1] <= 0
					- Draw.imageHeight(GameRenderer.cloudGrid[i][2])) {
				if (screenId != 6) {
					GameRenderer.cloudGrid[i][1] = Draw.height;
				}
			}
		}
	}

	/**
	 * Prefix sums of item heights. Null slots are skipped and keep their old offset, and the final
	 * slot holds the total, which key 5 uses as the next item's offset.
	 */
	private void computeItemOffsets() {
		contentHeight = 0;
		for (int i = 0; i < itemCount; ++i) {
			Widget e;
			if ((e = items[i]) != null) {
				itemOffsets[i] = contentHeight;
				contentHeight += e.getHeight();
			}
		}
		itemOffsets[itemCount] = contentHeight;
	}

	/**
	 * Starts so that content position targetScroll lands at the viewport centre, skips items
	 * ending above topY, and stops once past bottom.
	 */
	public final void paint(Graphics g) {
		int y = top + height / 2 - targetScroll;
		for (int i = 0; i < itemCount; ++i) {
			Widget item;
			int itemHeight = (item = items[i]).getHeight();
			if (y + itemHeight > topY) {
				// Widgets read these statics during item.paint, so they must be set right before
				// it.
				clipX = left;
				itemY = y;
				itemCenterY = y + itemHeight / 2;
				itemWidth = width;
				ScreenManager.itemHeight = itemHeight;
				if (y < top) {
					g.setClip(clipX, top, itemWidth, itemHeight);
				} else {
					g.setClip(clipX, ScreenManager.itemY, itemWidth,
							ScreenManager.itemHeight);
				}
				// Narrows the clip vertically to the viewport band while keeping the x range just
				// set.
				g.setClip(g.getClipX(), top, g.getClipWidth(), height);
				item.paint(g);
			}
			y += itemHeight;
			if (y > bottom) {
				break;
			}
		}
		// Restores a full-screen clip for whatever is drawn next.
		g.setClip(0, 0, Draw.width, Draw.height);
	}

	/**
	 * The focused widget sees the key first; only keys it does not use move focus, scroll or fire
	 * commands. isIdle blocks wrap-around, focus jumps and the back command. Returns whether the
	 * key was used.
	 */
	public final boolean handleKey(int keyCode, boolean repeat, boolean isIdle) {
		final Widget focused = getFocusedItem();
		boolean caught = false;
		if (focused != null) {
			caught = focused.onKey(keyCode);
		}
		if (!caught) {
			switch (keyCode) {
			// With an active item, key 2 looks back for a focus stop from focusIndex-1 down to 1,
			// and wraps to the last item when below the first stop. Within an inactive item it
			// scrolls 16 pixels, moving to the previous item once that item's top is passed.
			case 2:
				if (!focusActive) {
					focusFirstVisible();
				} else {
					layoutDirty = false;
					if (itemCount != 0) {
						if (items[focusIndex].isActive()) {
							if (!isIdle) {
								int sf = focusIndex - 1;
								if (sf >= 0) {
									for (int i = sf; i > 0; --i) {
										if (isFocusStop(i)) {
											sf = i;
											break;
										}
									}
								}
								if (sf < 0 || sf < findFocusStop()) {
									sf = itemCount - 1;
								}
								focusItem(sf, keyCode);
							}
						} else {
							scrollOffset -= 16;
							if (scrollOffset < itemOffsets[focusIndex]
									|| scrollOffset < height / 2) {
								if (focusIndex > 0
										&& focusIndex > findFocusStop()) {
									focusItem(focusIndex - 1, keyCode);
								} else {
									if (!isIdle) {
										focusItem(itemCount - 1, keyCode);
										return true;
									} else {
										scrollOffset = height / 2;
									}
								}
							}
						}
					}
				}
				break;
			// Key 5 mirrors key 2 downward, using the next item's offset as the boundary and
			// wrapping to item 0.
			case 5:
				if (!focusActive) {
					focusFirstVisible();
				} else {
					layoutDirty = false;
					if (itemCount != 0) {
						if (items[focusIndex].isActive()) {
							if (!isIdle) {
								int sf = focusIndex + 1;
								if (sf < itemCount) {
									for (int i = sf; i < itemCount; ++i) {
										if (isFocusStop(i)) {
											sf = i;
											break;
										}
									}
								}
								if (sf >= itemCount) {
									sf = 0;
								}
								focusItem(sf, keyCode);
							}
						} else {
							scrollOffset += 16;
							if (scrollOffset >= itemOffsets[focusIndex + 1]
									|| scrollOffset > contentHeight - height
											/ 2) {
								if (focusIndex < itemCount - 1) {
									focusItem(focusIndex + 1, keyCode);
								} else {
									if (!isIdle) {
										focusItem(0, keyCode);
										return true;
									} else {
										scrollOffset = contentHeight - height
												/ 2;
										if (scrollOffset < height / 2) {
											scrollOffset = height / 2;
										}
									}
								}
							}
						}
					}
				}
				break;
			// A set back command takes key 6; otherwise the focused item is activated.
			case 6:
				if (backCommand != -1 && !isIdle) {
					GameMidlet.handleCommand(backCommand, -1);
					caught = true;
				} else if (itemCount == 0 || isIdle) {
					break;
				} else {
					caught = activateItem(focusIndex);
					break;
				}
				break;
			// The left command takes precedence; if none is set, the focused item is activated.
			case 7:
				if (leftCommand != -1) {
					GameMidlet.handleCommand(leftCommand, leftCommandArg);
					caught = true;
				}
				if (!caught && focusIndex != -1) {
					caught = activateItem(focusIndex);
				}
				break;
			// Without a menu command, key 8 goes back through the history if there is any.
			case 8:
				if (menuCommand != -1) {
					GameMidlet.handleCommand(menuCommand, menuCommandArg);
					caught = true;
				}
				if (!caught && hasHistory()) {
					caught = true;
					goBack();
				}
				break;
			}
		}
		return caught;
	}

	/**
	 * The title is laid out once, at the geometry of the first call, and reused until setTitle
	 * clears the cache.
	 */
	public final void paintTitle(Graphics g, int y,
			int width, int height, int range, int tokens) {
		if (title != null) {
			if (titleLayout == null) {
				titleLayout = Draw.layoutText(titleLayout, title, 0, y, width,
						height, 1, range, tokens);
			}
			Draw.drawLayout(g, titleLayout, title, 0);
			Draw.resetClip(g);
		}
	}

	/**
	 * With loadingText on the current screen and no easing, one shared layout built from the item
	 * geometry is reused until layoutDirty is cleared. Otherwise a single line is drawn at the
	 * item centre: centred if it fits, or with align 6 from the left edge if not.
	 */
	public final void paintTextField(Graphics g, String text,
			int mid, int align, int span,
			int range, int tokens, boolean loadingText) {
		if (loadingText && !scrolling && GameMidlet.currentScreen() == this) {
			if (!layoutDirty) {
				layoutDirty = true;
				textLayout = Draw.layoutText(textLayout, text,
						ScreenManager.clipX, ScreenManager.itemY,
						itemWidth, itemHeight, span, range,
						tokens);
			}
			Draw.drawLayout(g, textLayout, text, 0);
			Draw.resetClip(g);
			return;
		}
		g.setClip(ScreenManager.clipX, top, itemWidth, height);
		int x = ScreenManager.clipX;
		final int y = ScreenManager.itemCenterY;
		if (Draw.stringWidth(text, Draw.font(0)) < itemWidth) {
			x += itemWidth / 2;
		} else {
			align = 6;
		}
		Draw.drawText(g, x, y, text, 0, align, span, range);
	}

	/**
	 * Bit 1 of align anchors the text at the viewport's horizontal middle and bit 8 at its right
	 * edge; otherwise it uses the item's left edge.
	 */
	public final void paintLabel(Graphics g, String text,
			int mid, int align,
			int range, int tokens, int width, int y) {
		final String[] s = { text };
		final int fStart = 0;
		final int fEnd = s.length;
		final int lineHeight = Draw.lineHeight(0);
		int anchor = ScreenManager.clipX;
		if ((align & 1) != 0) {
			anchor = left + right;
			anchor /= 2;
		} else if ((align & 8) != 0) {
			anchor = right;
		}
		for (int i = fStart; i < fEnd; ++i) {
			Draw.drawText(g, anchor, y + i * lineHeight, s[i], 0,
					align, range, tokens);
		}
	}

	public final void paintLines(Graphics g, String[] text,
			int stringWidth, int anchor, int range, int tokens) {
		paintLinesRange(g, text, 0, text.length, stringWidth, anchor, 0, range, tokens);
	}

	public final void paintLinesRange(Graphics g,
			String[] text, int fStart, int count, int stringWidth, int anchor,
			int range, int tokens, int view) {
		final int lineHeight = Draw.lineHeight(stringWidth);
		int fEnd = fStart + count;
		final int x = ScreenManager.clipX;
		int y = ScreenManager.itemY;
		int curX = x;
		// Bit 1 of anchor centres the lines on the item, and bit 8 right-aligns them.
		if ((anchor & 1) != 0) {
			curX += itemWidth / 2;
		} else if ((anchor & 8) != 0) {
			curX += itemWidth;
		}
		if (fEnd > text.length) {
			fEnd = text.length;
		}
		g.setClip(g.getClipX(), top, g.getClipWidth(), height);
		for (int i = fStart; i < fEnd; ++i) {
			if (y + lineHeight > top) {
				Draw.drawText(g, curX, y, text[i], stringWidth,
						anchor, 0, tokens);
			}
			y += lineHeight;
			if (y > bottom) {
				break;
			}
		}
	}

}
