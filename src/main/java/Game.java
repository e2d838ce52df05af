/*
 * Holds all state of a two-player tile round in static fields, along with the steps that drive the
 * round. Setup calls createPlayers or createAiPlayers, then startRound. startRound clears both
 * hands, resets map, matcher and camera, builds the pool and deals pairCount tiles to each player,
 * and then layoutDialog creates messageBox. announceWinner and switchPlayer set turn and
 * activePlayer. placeSelection and checkHits put the selected piece on the map and mark the
 * targets it overlaps. Messages are appended to messageBox through showDetailedMessage, and
 * saveStats, loadStats and recordStat keep per-difficulty counters in record store 2.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Game {
	/**
	 * Undealt pieces. buildPool fills it and dealCards removes each piece it hands out, so with
	 * pairCount 7 it starts at 28 and 14 remain.
	 */
	public static Vector pool;
	public static Vector board;
	/**
	 * Each element is read as a Piece2, and checkHits tests its 2x2 cell area against a placed
	 * piece.
	 */
	public static Vector targets;
	/**
	 * Value 0 enables saveStats and recordStat; value 1 selects the other announcement strings in
	 * announceWinner.
	 */
	public static int mode;
	/**
	 * Value 0, 1 or 2. It picks the computer opponent in createAiPlayers and chooses which counter
	 * set (suffix 0, 1 or 2) recordStat and saveStats touch.
	 */
	public static int difficulty = 0;
	/**
	 * Serves both as the number of distinct values buildPool uses and as the count dealt to each
	 * player; it is also saved and loaded with the stats.
	 */
	public static int pairCount = 7;
	public static Menu[] players;
	public static Menu activePlayer;
	/**
	 * Index into players, advanced modulo players.length; recordStat treats turn 0 at round end as
	 * the player's win.
	 */
	public static int turn;
	public static Piece selected;
	public static Piece2 chosenItem;
	public static Vector hitTargets;
	public static int hitIndex;
	public static ScrollText messageBox;
	public static int dialogX = 0;
	public static int dialogY = 0;
	public static int dialogW = 0;
	public static int dialogH = 0;
	public static boolean messageShown = false;
	/**
	 * Per-difficulty counters: moves counts finished games and streak stops at 100. saveStats
	 * writes them in exactly this order.
	 */
	public static int moves0 = 0;
	public static int wins0 = 0;
	public static int losses0 = 0;
	public static int draws0 = 0;
	public static int streak0 = 0;
	public static int moves1 = 0;
	public static int wins1 = 0;
	public static int losses1 = 0;
	public static int draws1 = 0;
	public static int streak1 = 0;
	public static int moves2 = 0;
	public static int wins2 = 0;
	public static int losses2 = 0;
	public static int draws2 = 0;
	public static int streak2 = 0;
	public static int unlockedSet = -1;
	/**
	 * Number of consecutive available images starting at id 79, at most 16, as counted by
	 * initUnlocks.
	 */
	public static int unlockedCount;
	public static boolean hitFound = false;
	public static boolean hitPending = false;
	public static int extraTurns = 0;
	public static boolean tutorialOn = false;
	public static boolean tipShown = false;
	public static boolean introTipsDue = false;
	public static boolean handTipsDue = false;
	public static boolean placesTipDue = false;
	public static boolean turnsTipDue = false;
	public static boolean layTipDue = false;
	public static int introTip = 0;
	public static int handTipCount = 0;
	public static boolean mustDraw = false;
	public static boolean drawnFits = true;
	public static boolean dominoChosen = false;
	public static boolean itemChosen = false;
	public static boolean unfitChosen = false;
	public static boolean turnConfirmed = false;
	public static boolean hasWinner = false;
	public static boolean roundFinished = false;
	public static boolean resultShown = false;
	public static boolean winRequested = false;
	public static int lastUnlockedSet = -1;
	public static boolean loseRequested = false;
	public static boolean inputFlag = false;
	public static boolean unlockPending = false;
	public static boolean messageFlag = false;

	public static void initUnlocks() {
		unlockedCount = 0;
		// Counting stops at the first missing image, so a gap hides every later one; e.g. images
		// 79 to 81 present and 82 absent give 3.
		while(unlockedCount < 16 && Draw.hasImage(79 + unlockedCount)) {
			unlockedCount++;
		}
	}

	public static void createPlayers() {
		players = new Menu[2];
		players[0] = new GameScreen();
		players[1] = new GameScreen();
		players[0].setStatus(28);
		players[1].setStatus(29);
	}

	public static void createAiPlayers() {
		players = new Menu[2];
		players[0] = new GameScreen();
		
		// Only values 0, 1 and 2 fill players[1]. Any other difficulty leaves it null, and
		// setStatus below would then throw.
		switch (Game.difficulty) {
		case 0:
			players[1] = new GameplayScreen(0);
			break;
		case 1:
			players[1] = new GameplayScreen(1);
			break;
		case 2:
			players[1] = new GameplayScreen(2);
			break;
		}

		players[0].setStatus(28);
		players[1].setStatus(30);
	}

	/**
	 * Turns the tutorial on and re-arms every one-shot tip, with tip counting starting from zero
	 * again.
	 */
	public static void resetFlags() {
		Game.tutorialOn = true;
		Game.introTipsDue = true;
		Game.handTipsDue = true;
		Game.placesTipDue = true;
		Game.turnsTipDue = true;
		Game.layTipDue = true;
		Game.tipShown = false;
		Game.introTip = 0;
		Game.handTipCount = 0;
	}

	/**
	 * Players must exist before this call, and buildPool must run before dealCards. messageBox is
	 * created only here, by layoutDialog. activePlayer is null afterwards until announceWinner or
	 * the caller sets it.
	 */
	public static void startRound() {
		for(int i = 0; i < Game.players.length; i++) {
			Game.players[i].clear();
		}
		
		Game.activePlayer = null;
		Game.hasWinner = false;
		Game.roundFinished = false;
		Game.resultShown = false;
		Game.board = new Vector();
		Game.targets = new Vector();
		GameMap.reset();
		GameMap.populate();
		PairMatcher.initialize();
		Game.extraTurns = 0;
		GameRenderer.scrollOffset = 0;
		Camera.init();
		buildPool();
		dealCards(Game.players[0], Game.players[1]);
		layoutDialog();
	}

	/**
	 * Clears per-turn choices and hit flags. activePlayer must already be set, because it is
	 * unhidden here.
	 */
	public static void resetState() {
		Game.mustDraw = false;
		Game.dominoChosen = false;
		Game.turnConfirmed = false;
		Game.drawnFits = true;
		Game.itemChosen = false;
		Game.unfitChosen = false;
		Game.hitIndex = 0;
		Game.hitFound = false;
		Game.hitPending = false;
		Game.activePlayer.setHidden(false);
		Game.selected = null;
		Game.chosenItem = null;
	}

	/**
	 * Alternates between the two players, each time taking a random piece from what is left of the
	 * pool and removing it so nothing is dealt twice. The pool must hold at least 2 * pairCount
	 * pieces: pairCount 7 gives 28, of which 14 are dealt.
	 */
	private static void dealCards(final Menu first, final Menu second) {
		for(int i = 0; i < pairCount; i++) {
			// The result of randomBelow is used directly as an index, so it must stay below the
			// current pool size, which shrinks by one per draw.
			Piece piece = (Piece)pool.elementAt(RecordStoreUtil.randomBelow(pool.size()));
			pool.removeElement(piece);
			first.addItem(piece);
			piece = (Piece)pool.elementAt(RecordStoreUtil.randomBelow(pool.size()));
			pool.removeElement(piece);
			second.addItem(piece);
		}
	}

	/**
	 * Gives the first turn to the player whose findHighestPriority is larger. On a tie other than
	 * -1, the previous turn is kept.
	 */
	public static void announceWinner() {
		// When neither player reports a value, only message 12 is shown and activePlayer stays as
		// it was.
		if(players[0].findHighestPriority() == -1 && players[1].findHighestPriority() == -1) {
			showMessage(messageBox, Strings.get(12), null, -1, -1, 0);
			return;
		}

		if(players[0].findHighestPriority() > players[1].findHighestPriority()) {
			Game.turn = 0;
		} else if(players[0].findHighestPriority() < players[1].findHighestPriority()) {
			Game.turn = 1;
		}

		activePlayer = players[turn];
		activePlayer.setFlagged(true);

		// Mode 1 and the other modes use separate pairs of strings, each offset by turn.
		if(Game.mode == 1) {
			showMessage(messageBox, Strings.get(13 + turn), null, -1, -1, 0);
			return;
		}

		showMessage(messageBox, Strings.get(15 + turn), null, -1, -1, 0);
	}

	/**
	 * With two players, turn alternates 0, 1, 0, and the flag moves with it so that only the
	 * active player is flagged.
	 */
	public static void switchPlayer() {
		activePlayer.setFlagged(false);
		turn = (turn + 1) % players.length;
		activePlayer = players[turn];
		activePlayer.setFlagged(true);
	}

	/**
	 * Reads the next player without changing turn or flags.
	 */
	public static Menu getNextPlayer() {
		int next = (turn + 1) % Game.players.length;
		return Game.players[next];
	}

	public static void placeSelection() {
		Game.activePlayer.findHighestPriority();
		// Snaps the selection to the cell under the camera: offsetX 45 with originX 3 gives 45 /
		// 20 + 3 - 1 = 4. Orientation is reset to 0 before checkHits places the piece.
		Game.selected.setPosX(Camera.offsetX / 20 + Camera.originX - 1);
		Game.selected.setPosY(Camera.offsetY / 20 + Camera.originY - 1);
		Game.selected.setOrientation((short) 0);
		checkHits();
	}

	/**
	 * Makes one piece for each unordered pair (i, j) with 0 <= i <= j < pairCount. Doubles become
	 * CornerPiece; the others become Hexomino with the larger value first. pairCount 7 therefore
	 * yields 7 * 8 / 2 = 28 pieces.
	 */
	private static void buildPool() {
		Game.pool = new Vector();

		for(int i = 0; i < pairCount; i++) {
			for(int j = i; j < pairCount; j++) {
				Piece piece;
				if(i == j) {
					piece = new CornerPiece((byte) i, (byte) j);
				}  else {
					piece = new Hexomino((byte) Math.max(i, j), (byte) Math.min(i, j));
				}

				Game.pool.addElement(piece);
			}
		}
	}

	/**
	 * Commits the selected piece to map and matcher and takes it out of the active hand. It then
	 * collects into a new hitTargets every target whose 2x2 area the piece overlaps. hitFound and
	 * hitPending are only set here; resetState clears them.
	 */
	public static void checkHits() {
		GameMap.growMapAround(selected);
		GameMap.addStructure(selected);
		PairMatcher.attach(selected);
		activePlayer.removeSelected();
		Game.hitTargets = new Vector();

		for(int i = 0; i < Game.targets.size(); i++) {
			final Piece2 target = (Piece2)Game.targets.elementAt(i);
			final Piece piece = Game.selected;
			boolean hit = false;
			// getWidth and getHeight are used as the piece's cell column and row. points holds the
			// piece's reach in cells: [0] upward, [1] to the right, [2] downward, [3] to the left.
			final int px = piece.getWidth();
			final int py = piece.getHeight();
			final int[] points = piece.getPoints();
			// does the placed piece reach into the 2x2 area of the target
			if(px >= target.x && px < target.x + 2 && py + points[2] > target.y && py + points[2] <= target.y + 2) {
				hit = true;
			}  else if(px >= target.x && px < target.x + 2 && py - points[0] >= target.y && py - points[0] < target.y + 2) {
				hit = true;
			}  else if(px < target.x && px + points[1] > target.x + 2 && py <= target.y && py + points[2] >= target.y + 2) {
				hit = true;
			}  else if(px < target.x && px + points[1] > target.x + 2 && py >= target.y && py < target.y + 2) {
				hit = true;
			}  else if(px + points[1] > target.x && px + points[1] <= target.x + 2 && py <= target.y && py + points[2] >= target.y + 2) {
				hit = true;
			}  else if(px >= target.x && px < target.x + 2 && py <= target.y && py + points[2] >= target.y + 2) {
				hit = true;
			}  else if(px > target.x && px < target.x + 2 && py - points[0] >= target.y && py - points[0] < target.y + 2) {
				hit = true;
			}  else if(px >= target.x && px < target.x + 2 && py - points[0] <= target.y && py + points[2] > target.y + 2) {
				hit = true;
			}  else if(px + points[1] > target.x && px + points[1] <= target.x + 2 && py - points[0] >= target.y && py - points[0] < target.y + 2) {
				hit = true;
			}  else if(px + points[1] > target.x && px + points[1] <= target.x + 2 && py - points[0] <= target.y && py + points[2] >= target.y + 2) {
				hit = true;
			}  else if(px - points[3] >= target.x && px - points[3] < target.x + 2 && py >= target.y && py < target.y + 2) {
				hit = true;
			}  else if(px - points[3] >= target.x && px - points[3] < target.x + 2 && py + points[2] > target.y && py + points[2] <= target.y + 2) {
				hit = true;
			}  else if(px - points[3] <= target.x && px + points[1] > target.x + 2 && py + points[2] > target.y && py + points[2] <= target.y + 2) {
				hit = true;
			}  else if(px + points[1] > target.x && px + points[1] <= target.x + 2 && py + points[2] > target.y && py + points[2] <= target.y + 2) {
				hit = true;
			}
			
			if(hit) {
				Game.hitFound = true;
				Game.hitTargets.addElement(target);
				// Trapped targets get image 100 and others get 101. The target is then marked
				// active, and sprite 8 is started for each hit.
				if(target.trapped ){
					target.hitImage = 100;
				} else {
					target.hitImage = 101;
				}
				
				Game.hitPending = true;
				target.active = true;
				SpriteTable.activate(8);
			}
		}

		// The hand is hidden once the piece has been laid, whether or not anything was hit.
		activePlayer.setHidden(true);
	}

	/**
	 * Lays piece on the map and matcher and drops the entry at the hand's selected index. addCard
	 * undoes this and reinserts the piece at the same index.
	 */
	public static void removeCard(final Piece piece) {
		GameMap.growMapAround(piece);
		PairMatcher.attach(piece);
		activePlayer.getItems().removeElementAt(Game.activePlayer.getSelected());
	}

	public static void addCard(final Piece piece) {
		PairMatcher.detach(piece);
		GameMap.removeStructure(piece);

		// Marks every cell filled before the piece goes back into the hand.
		for(int j = 0; j < piece.getCellCount(); j++) {
			piece.setFilled((short) j, true);
		}

		activePlayer.getItems().insertElementAt(piece, Game.activePlayer.getSelected());
	}

	/**
	 * Appends four widgets in a fixed order: Hint, Cursor, ActionItem, AdRotator. Each starts
	 * invisible at (0, 0).
	 */
	public static void populateMenu(final Menu menu) {
		final Hint hint;
		(hint = new Hint(0, 0)).visible = false;
		final Cursor cursor;
		(cursor = new Cursor(0, 0)).visible = false;
		final ActionItem action;
		(action = new ActionItem(0, 0)).visible = false;
		final AdRotator rotator;
		(rotator = new AdRotator(0, 0)).visible = false;
		menu.addItem(hint);
		menu.addItem(cursor);
		menu.addItem(action);
		menu.addItem(rotator);
	}

	public static void advanceRound() {
		// advanceRound, revertRound, refreshRound and finishRound each move PairMatcher's
		// selection first and only then center the camera on PairMatcher.position.
		PairMatcher.nextCandidate();
		PairMatcher.nextPair();
		Camera.centerOn(PairMatcher.position[0], PairMatcher.position[1]);
	}

	public static void revertRound() {
		PairMatcher.prevCandidate();
		PairMatcher.nextPair();
		Camera.centerOn(PairMatcher.position[0], PairMatcher.position[1]);
	}

	public static void refreshRound() {
		PairMatcher.nextPair();
		Camera.centerOn(PairMatcher.position[0], PairMatcher.position[1]);
	}

	public static void finishRound() {
		PairMatcher.prevPair();
		Camera.centerOn(PairMatcher.position[0], PairMatcher.position[1]);
	}

	public static void layoutDialog() {
		// Centers the dialog: with width 240, dialogW = 180 - 24 = 156 and dialogX = 120 - 78 =
		// 42. Height is two thirds of the screen, except at level 14 where it is half minus 64; a
		// height of 320 gives 213 or 96.
		Game.dialogW = Draw.width * 3 / 4 - 24;
		Game.dialogX = Draw.width / 2 - Game.dialogW / 2;

		if(GameMidlet.getLevel() != 14) {
			Game.dialogH = (Draw.height << 1) / 3;
			Game.dialogY = Draw.height / 2 - Game.dialogH / 2;
		} else {
			Game.dialogH = Draw.height / 2 - 64;
			Game.dialogY = Draw.height / 2 - Game.dialogH / 2;
		}

		// A new box replaces the old one and is 8 narrower than the dialog. Any earlier content is
		// dropped and messageShown is cleared.
		messageBox = new ScrollText(Game.dialogW - 8, Game.dialogH);
		Game.messageBox.resetPause();
		Game.messageBox.resetScroll();
		Game.messageShown = false;
	}

	public static void showMessage(final ScrollText box, final String text, final Piece piece, int imageId, final int imageFrame, final int layoutType) {
		Game.showDetailedMessage(box, null, text, piece, imageId, imageFrame, layoutType);
	}

	/**
	 * Appends to box rather than replacing it: an optional title and 8-pixel spacer, then at most
	 * one of piece with text, image with text, plain text, or image alone. layout[1] and [2] hold
	 * an entry's width and height, and layout[3] selects the font. A piece without text falls
	 * through to the image-only branch and adds nothing if imageId is -1.
	 */
	public static void showDetailedMessage(final ScrollText box, final String title, final String text, final Piece piece, int imageId, final int imageFrame, final int layoutType) {
		box.setBounds(Game.dialogW, Game.dialogH, box.flags);
		final int[] layout = Game.createLayout(layoutType);

		if(title != null && !title.equals("")) {
			box.addText(title, Game.createLayout(0));
			// spacer of height 8 below the title
			final Byte spacer = new Byte((byte) 8);
			final int[] spacerLayout = Game.createLayout(0);
			spacerLayout[1] = 1;
			spacerLayout[2] = 8;
			box.items.addElement(spacer);
			box.itemData.addElement(spacerLayout);
			box.contentWidth = Math.max(box.contentWidth, 1);
			box.contentHeight += 8;
		}

		if(piece != null && text != null) {
			final int indent = Draw.imageWidth(box.anchor);
			final int scaled = Draw.imageHeight(43);
			// lines is the image height in text lines, rounded up: an image 30 high with 12-pixel
			// lines gives 2 remainder 6, so 3.
			int lines = Draw.imageHeight(43) / Draw.lineHeight(layout[3]);
			if(Draw.imageHeight(43) % Draw.lineHeight(layout[3]) != 0) {
				++lines;
			}

			final String[] wrap = Strings.wrap(text, Draw.font(layout[3]), box.width - indent, lines, Draw.imageWidth(43));
			// The entry is as tall as the taller of the image and the wrapped text.
			box.contentHeight += Math.max(Draw.imageHeight(43), wrap.length * Draw.lineHeight(layout[3]));
			final int height = Math.max(wrap.length * Draw.lineHeight(layout[3]), scaled);
			layout[1] = box.width;
			layout[2] = height;
			final MenuEntry entry = new MenuEntry(piece, wrap);
			box.items.addElement(entry);
			box.itemData.addElement(layout);
			box.contentWidth = Math.max(box.contentWidth, box.width);
		} else if(text != null && imageId > -1) {
			final int indent = Draw.imageWidth(box.anchor);
			final int scaled2 = Draw.imageHeight(imageId);
			int lines = Draw.imageHeight(imageId) / Draw.lineHeight(layout[3]);
			if(Draw.imageHeight(imageId) % Draw.lineHeight(layout[3]) != 0) {
				++lines;
			}

			final String[] wrap2 = Strings.wrap(text, Draw.font(layout[3]), box.width - indent, lines, Draw.imageWidth(imageId));
			box.contentHeight += Math.max(Draw.imageHeight(imageId), wrap2.length * Draw.lineHeight(layout[3]));
			final int height = Math.max(wrap2.length * Draw.lineHeight(layout[3]), scaled2);
			layout[1] = box.width;
			layout[2] = height;
			final ItemDef item = new ItemDef(imageId, (short)imageFrame, wrap2);
			box.items.addElement(item);
			box.itemData.addElement(layout);
			box.contentWidth = Math.max(box.contentWidth, box.width);
		} else if(text != null) {
			box.addText(text, layout);
		} else if(imageId > -1) {
			// Packs the image id into the high 16 bits and the frame into the low bits: id 5 with
			// frame 2 gives 327682.
			final Object element = new Integer((imageId << 16) + imageFrame);
			layout[1] = Draw.imageWidth(imageId);
			layout[2] = Draw.imageHeight(imageId);
			box.items.addElement(element);
			box.itemData.addElement(layout);
			box.contentWidth = Math.max(box.contentWidth, layout[1]);
			box.contentHeight += layout[2];
		}

		// Shrinks the box to its content so that a short message does not keep the full dialog
		// height.
		Game.clampHeight(box);
		Game.messageShown = true;
	}

	/**
	 * Only ever lowers height to contentHeight; a box whose content is taller keeps its current
	 * height.
	 */
	public static void clampHeight(final ScrollText textBox) {
		int height = textBox.height;
		if(textBox.contentHeight < height) {
			height = textBox.contentHeight;
		}

		textBox.height = height;
	}

	public static void hideMessage() {
		Game.messageShown = false;
	}
	/**
	 * Returns a fresh array on each call, which matters because showDetailedMessage writes sizes
	 * into it. Index 2 defaults to two thirds of the screen height. Type 1 adds two slots, with
	 * [0] and [8] set to 4; type 2 uses colours 27 and 28 instead of 25 and 26; any other type
	 * gets the default.
	 */
	public static int[] createLayout(final int type) {
		int[] array = null;
		switch(type) {
		default: {
			(array = new int[7])[0] = 3;
			array[1] = 0;
			array[2] = (Draw.height << 1) / 3;
			array[3] = 3;
			array[4] = 0;
			array[5] = Draw.getColor(25);
			array[6] = Draw.getColor(26);
			break;
		}
		case 1: {
			(array = new int[9])[0] = 4;
			array[1] = 0;
			array[2] = (Draw.height << 1) / 3;
			array[3] = 3;
			array[4] = 0;
			array[5] = Draw.getColor(25);
			array[6] = Draw.getColor(26);
			array[4] = 0;
			array[8] = 4;
			break;
		}
		case 2: {
			(array = new int[7])[0] = 3;
			array[1] = 0;
			array[2] = (Draw.height << 1) / 3;
			array[3] = 3;
			array[4] = 0;
			array[5] = Draw.getColor(27);
			array[6] = Draw.getColor(28);
		}
		}
		return array;
	}

	/**
	 * Runs only in mode 0. It deletes store 2 and rewrites it as 17 ints (five counters per
	 * difficulty, then difficulty and pairCount), followed by the unlocked index count and values,
	 * or -1 when there are none. loadStats reads the same order, so the two must change together.
	 */
	public static void saveStats() {
		if(Game.mode == 0) {
			RecordStoreUtil.deleteStore(2);
			final DataOutputStream dataOutputStream = RecordStoreUtil.startWrite(2);
			try {
				try {
					dataOutputStream.writeInt(Game.moves0);
					dataOutputStream.writeInt(Game.wins0);
					dataOutputStream.writeInt(Game.losses0);
					dataOutputStream.writeInt(Game.draws0);
					dataOutputStream.writeInt(Game.streak0);
					dataOutputStream.writeInt(Game.moves1);
					dataOutputStream.writeInt(Game.wins1);
					dataOutputStream.writeInt(Game.losses1);
					dataOutputStream.writeInt(Game.draws1);
					dataOutputStream.writeInt(Game.streak1);
					dataOutputStream.writeInt(Game.moves2);
					dataOutputStream.writeInt(Game.wins2);
					dataOutputStream.writeInt(Game.losses2);
					dataOutputStream.writeInt(Game.draws2);
					dataOutputStream.writeInt(Game.streak2);
					dataOutputStream.writeInt(Game.difficulty);
					dataOutputStream.writeInt(Game.pairCount);
					if(PuzzleGrid.unlockedIndices != null) {
						dataOutputStream.writeInt(PuzzleGrid.unlockedIndices.length);

						for(int i = 0; i < PuzzleGrid.unlockedIndices.length; i++) {
							dataOutputStream.writeInt(PuzzleGrid.unlockedIndices[i]);
						}
					} else {
						dataOutputStream.writeInt(-1);
					}
					// commitWrite runs on both the normal and the exception path, so whatever was
					// written before a failure is still handed to it.
					RecordStoreUtil.commitWrite();
				}catch(Exception e) {
					RecordStoreUtil.commitWrite();
				}
			} finally {
				try {
					dataOutputStream.close();
				} catch(IOException closeError) {
					closeError.printStackTrace();
				}
			}
		}
	}


	/**
	 * Reads store 2 in the order saveStats writes it, and a count of -1 leaves
	 * PuzzleGrid.unlockedIndices untouched. Any exception zeroes the move, win, loss and draw
	 * counters and calls PuzzleGrid.resetUnlocked.
	 */
	public static void loadStats() {
		DataInputStream dataInputStream = null;
		try {
			try {
				dataInputStream = RecordStoreUtil.openReader(2);
				Game.moves0 = dataInputStream.readInt();
				Game.wins0 = dataInputStream.readInt();
				Game.losses0 = dataInputStream.readInt();
				Game.draws0 = dataInputStream.readInt();
				Game.streak0 = dataInputStream.readInt();
				Game.moves1 = dataInputStream.readInt();
				Game.wins1 = dataInputStream.readInt();
				Game.losses1 = dataInputStream.readInt();
				Game.draws1 = dataInputStream.readInt();
				Game.streak1 = dataInputStream.readInt();
				Game.moves2 = dataInputStream.readInt();
				Game.wins2 = dataInputStream.readInt();
				Game.losses2 = dataInputStream.readInt();
				Game.draws2 = dataInputStream.readInt();
				Game.streak2 = dataInputStream.readInt();
				Game.difficulty = dataInputStream.readInt();
				Game.pairCount = dataInputStream.readInt();
				final int count;
				if((count = dataInputStream.readInt()) > -1) {
					PuzzleGrid.unlockedIndices = new int[count];

					for(int i = 0; i < count; i++) {
						PuzzleGrid.unlockedIndices[i] = dataInputStream.readInt();
					}
				}
				dataInputStream.close();
			} catch(Exception e) {
				e.printStackTrace();
				Game.moves0 = 0;
				Game.wins0 = 0;
				Game.losses0 = 0;
				Game.draws0 = 0;
				Game.moves1 = 0;
				Game.losses1 = 0;
				Game.draws1 = 0;
				Game.wins1 = 0;
				Game.moves2 = 0;
				Game.losses2 = 0;
				Game.draws2 = 0;
				Game.wins2 = 0;
				PuzzleGrid.resetUnlocked();
			}
		} finally {
			if(dataInputStream != null) {
				try {
					dataInputStream.close();
				} catch(IOException closeError) {
					closeError.printStackTrace();
				}
			}
		}
	}

	/**
	 * Zeroes moves, wins, losses and draws for each difficulty. Streak counters and the stored
	 * record are left as they are.
	 */
	public static void resetStats() {
		Game.moves0 = 0;
		Game.wins0 = 0;
		Game.losses0 = 0;
		Game.draws0 = 0;
		Game.moves1 = 0;
		Game.losses1 = 0;
		Game.draws1 = 0;
		Game.wins1 = 0;
		Game.moves2 = 0;
		Game.wins2 = 0;
		Game.losses2 = 0;
		Game.draws2 = 0;
	}

	/**
	 * In mode 0, counts one finished game under the current difficulty. With a winner, turn 0 adds
	 * a win and raises the streak up to 100, and any other turn adds a loss; without a winner it
	 * adds a draw. A difficulty outside 0 to 2 records nothing.
	 */
	public static void recordStat() {
		if(Game.mode == 0) {
			switch(Game.difficulty) {
			case 0: {
				++Game.moves0;

				if(Game.hasWinner) {
					if(Game.turn == 0) {
						++Game.wins0;
						if(Game.streak0 < 100) {
							++Game.streak0;
						}
					} else {
						++Game.losses0;
					}
				} else if(!Game.hasWinner) {
					++Game.draws0;
					break;
				}

				break;
			}
			case 1: {
				++Game.moves1;

				if(Game.hasWinner) {
					if(Game.turn == 0) {
						++Game.wins1;
						if(Game.streak1 < 100) {
							++Game.streak1;
						}
					} else {
						++Game.losses1;
					}
				} else if(!Game.hasWinner) {
					++Game.draws1;
					break;
				}

				break;
			}
			case 2: {
				++Game.moves2;

				if(Game.hasWinner) {
					if(Game.turn == 0) {
						++Game.wins2;
						if(Game.streak2 < 100) {
							++Game.streak2;
						}
					} else {
						++Game.losses2;
					}
				} else if(!Game.hasWinner) {
					++Game.draws2;
				}

				break;
			}
			}
		}
	}
}
