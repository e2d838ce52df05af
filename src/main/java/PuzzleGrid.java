/*
 * Builds and drives a selectable grid of cells, each stored as a four-int row in cellInfo: id,
 * state, tier and goal. buildCells must run after unlockedIndices holds an array, because it marks
 * every listed index with state 1; refreshUnlocked then rebuilds that list from the states. setup
 * computes layout and a fresh text panel, and handleKey moves the cursor. Landing on a cell whose
 * state is -1 fills the panel with that cell's tier text and progress. drawBoard paints the panel
 * only while it is flagged visible.
 */
import javax.microedition.lcdui.Graphics;

public final class PuzzleGrid {
	public static int[][] cellInfo;
	public static int[] unlockedIndices;

	public static int cursor = 0;
	public static int[] textLines = null;

	private static ScrollText panel = null;
	private static boolean panelVisible = false;
	private static String panelText = "";
	public static int contentX = 0;
	public static int contentY = 0;
	public static int contentLeft = 0;
	public static int contentTop = 0;
	private static ScreenManager owner;

	public static void setup(ScreenManager view) {
		cursor = 0;
		owner = view;
		// The image 79 is centred horizontally, and contentY is kept at zero or more so a short
		// screen never pushes content above the top edge.
		contentX = (Draw.width - Draw.imageWidth(79)) / 2;
		contentY = Math.max(0,
				(Draw.height - Draw.imageHeight(79) - Draw.imageHeight(13)) / 2 - Draw.imageHeight(4));

		contentLeft = contentX;
		contentTop = contentY + Draw.imageHeight(79)
				+ (Draw.height - contentY - Draw.imageHeight(79) - Draw.imageHeight(4)) / 2 - Draw.imageHeight(13) / 2;
		layoutPanel();
	}

	/**
	 * Each cell's id is its index plus 47, and its state starts as the given value. For example,
	 * with unlockedCount 15, extra is 8, perSection is 3 and padding is 1, so every slot shifts by
	 * one and section 0 gets one fewer cell. Index 7 then lands on slot 1, which is section 0,
	 * step 1, goal 5, and index 9 lands on slot 3, which is section 1, step 0, goal 1.
	 */
	public static void buildCells(int state) {
		cellInfo = new int[Game.unlockedCount][4];

		for (int index = 0; index < Game.unlockedCount; ++index) {
			cellInfo[index][0] = index + 47;
			cellInfo[index][1] = state;
			// cells past the first seven get a difficulty tier (high 16 bits) and a streak goal (low 16 bits)
			int extra;
			int perSection = ((extra = Game.unlockedCount - 7) + 3 - 1) / 3;
			int padding = (3 - extra % 3) % 3;
			int packed;
			if (index < 7) {
				packed = -1;
			} else {
				int slot = index - 7;
				for (int i2 = 0; i2 < padding; ++i2) {
					if (slot >= perSection * i2) {
						++slot;
					}
				}
				int section = slot / perSection;
				int step = slot % perSection;
				int goal = -1;
				// Small sets skip the easiest steps. With extra 3, perSection is 1 and each step
				// rises from 0 to 2, so each of the three cells has goal 10.
				if (extra <= 3) {
					++step;
				}

				if (extra <= 6) {
					++step;
				}
				switch (section) {
                case 0:
                    switch (step) {
                    case 0:
                        goal = 1;
                        break;
                    case 1:
                        goal = 5;
                        break;
                    case 2:
                        goal = 10;
                        break;
                    default:
                        goal = 10 + (step - 2) * 5;
                        break;
                    }
                    break;
                case 1:
                    switch (step) {
                    case 0:
                        goal = 1;
                        break;
                    case 1:
                        goal = 5;
                        break;
                    case 2:
                        goal = 10;
                        break;
                    default:
                        goal = 10 + (step - 2) * 5;
                        break;
                    }
                    break;
                case 2:
                    switch (step) {
                    case 0:
                        goal = 1;
                        break;
                    case 1:
                        goal = 5;
                        break;
                    case 2:
                        goal = 10;
                        break;
                    default:
                        goal = 10 + (step - 2) * 5;
                        break;
                    }
                    break;
                default:
                    break;
                }
				// The section and goal are packed into one int and unpacked straight away into the
				// tier and value columns. A packed value of -1 marks the first seven cells, which
				// have no tier or goal.
				packed = section << 16 | goal;
			}
			int tier;
			if (packed == -1) {
				tier = -1;
			} else {
				tier = packed >> 16 & 0xffff;
			}
			int value;
			if (packed == -1) {
				value = -1;
			} else {
				value = packed & 0xffff;
			}
			cellInfo[index][2] = tier;
			cellInfo[index][3] = value;
		}

		for (int l = 0; l < unlockedIndices.length; ++l) {
			int index;
			index = unlockedIndices[l];
			cellInfo[index][1] = 1;
		}
	}

	public static void resetUnlocked() {
		unlockedIndices = new int[] { 0, 1, 2, 3, 4, 5, 6 };
	}

	public static void refreshUnlocked() {
		// The new list can grow by at most one entry over the old one and never exceeds
		// unlockedCount. It is filled in index order with each cell whose state is 1.
		unlockedIndices = new int[Math.min(Game.unlockedCount, unlockedIndices.length + 1)];

		int count = 0;
		for (int index = 0; index < cellInfo.length; ++index) {
			if (cellInfo[index][1] == 1) {
				unlockedIndices[count] = index;
				++count;
			}
		}
	}

	public static void reset() {
		// buildCells reads unlockedIndices, so an array must already be assigned before this call.
		// Since every cell gets state 1 here, refreshUnlocked ends up listing all indices.
		buildCells(1);
		unlockedIndices = new int[Game.unlockedCount - 1];
		for (int i = 0; i < Game.unlockedCount - 1; ++i) {
			unlockedIndices[i] = i;
		}
		refreshUnlocked();
	}

	/**
	 * Reads the streak counter for the current difficulty, then finds the first cell whose tier
	 * equals that difficulty and whose goal equals the streak. It sets that cell's state to 1 and
	 * returns its index, or returns -1 if no cell matches.
	 */
	public static int findCell() {
		int found = -1;
		int streak = -1;
		switch (Game.difficulty) {
		case 0:
			streak = Game.streak0;
			break;
		case 1:
			streak = Game.streak1;
			break;
		case 2:
			streak = Game.streak2;
		default:
			break;
		}
		for (int i2 = 0; i2 < Game.unlockedCount; i2++) {
			if (cellInfo[i2][2] == Game.difficulty
					&& cellInfo[i2][3] == streak) {
				found = i2;
				break;
			}
		}

		if (found > -1)
			cellInfo[found][1] = 1;
		return found;
	}

	private static void updateText() {
		 // A tier of -1, or any other unmatched value, leaves panelText as it was. Otherwise the
		 // text becomes the tier's string followed by a line such as "7 / 10", meaning current
		 // streak over goal.
		 switch (cellInfo[cursor][2]) {
         case 0:
             panelText = Strings.get(113);
             panelText = new StringBuffer()
             .append(panelText).append("\n\n")
             .append(Game.streak0).append(" / ")
             .append(cellInfo[cursor][3])
             .toString();
			break;
		case 1:
             panelText = Strings.get(115);
             panelText = new StringBuffer()
             .append(panelText).append("\n\n")
             .append(Game.streak1).append(" / ")
             .append(cellInfo[cursor][3])
             .toString();
			break;
		case 2:
            panelText = Strings.get(114);
            panelText = new StringBuffer()
            .append(panelText).append("\n\n")
            .append(Game.streak2).append(" / ")
            .append(cellInfo[cursor][3])
            .toString();
			break;
		}
		textLines = null;
	}

	private static void layoutPanel() {
		// The dialog covers the middle six eighths of the screen width and starts one eighth in.
		// Rebuilding the ScrollText here discards any earlier scroll position.
		Game.dialogW = Draw.width / 8 * 6;
		Game.dialogH = Draw.imageHeight(79);

		Game.dialogX = Draw.width / 8;
		Game.dialogY = contentY + Draw.imageHeight(4);
		panel = new ScrollText(Game.dialogW, Game.dialogH);
		panel.resetPause();
		panel.resetScroll();
		panelVisible = false;
	}

	private static void showPanel(ScrollText textPanel, String str) {
		int width = Game.dialogW;
		int height = Game.dialogH;
		textPanel.setBounds(width, height, textPanel.flags);
		int[] layout = Game.createLayout(2);
		if (str != null) {
			textPanel.addText(str, layout);
		}
		Game.clampHeight(textPanel);
		panelVisible = true;
	}

	public static boolean handleKey(int key) {
		boolean handled = false;
		if (panelVisible) {
			// Keys 2 and 5 scroll by half a line but fall through without setting handled, so the
			// method returns false for them.
			switch (key) {
            case 2:
                if (panel != null) {
                    panel.scroll(-Draw.lineHeight(2) / 2);
                }
				break;
			case 5:
				if (panel != null)
					panel.scroll(Draw.lineHeight(2) / 2);
				break;
			}
		}
		switch (key) {
		case 3:
			// Moving left from cell 0 wraps to the last cell, the mirror of the modulo wrap used
			// for key 4.
			if (cursor == 0)
				cursor = cellInfo.length - 1;
			else
				--cursor;
			if (cellInfo[cursor][1] == -1) {
				layoutPanel();
				updateText();
				showPanel(panel, panelText);
			} else if (panelVisible) {
				panelVisible = false;
			}
			handled = true;
			break;
		case 4:
			cursor = (cursor + 1) % cellInfo.length;
			if (cellInfo[cursor][1] == -1) {
				layoutPanel();
				updateText();
				showPanel(panel, panelText);
			} else if (panelVisible) {
				panelVisible = false;
			}
			handled = true;
			break;
		case 8:
			GameMidlet.pushScreen(owner);
			handled = true;
			break;
		}
		return handled;
	}

	public static void drawBoard(Graphics g) {
		GameRenderer.paintBorder(g);
		GameRenderer.paintLevelCounter(g);

		GameRenderer.paintSoftKeys(g, 15);
		if (panelVisible)
			panel.paint(g, Game.dialogX, Game.dialogY, 20);
	}
}
