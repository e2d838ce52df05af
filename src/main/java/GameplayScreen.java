/*
 * Plays a computer-controlled turn as a state machine keyed by level numbers. enterLevel resets
 * per-level state, proceed moves between levels, and handleKey reacts to actions. In level 4,
 * chooseFromHand looks at one hand slot per call: it may trigger a special piece by chance, or it
 * scores every placement of a playable piece into entries. On the last slot it picks the best
 * entry, and choosePlace later applies it. The difficulty sets the trigger chance and how often
 * each scoring check runs.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameplayScreen extends Menu {
	/**
	 * Position in entries of the best-scoring junction; chooseFromHand sets it on the last slot
	 * and choosePlace reads it.
	 */
	private int selectedIndex;
	/**
	 * Junctions gathered across chooseFromHand calls: cost holds the hand slot, prev the candidate
	 * index, depth the score; recreated on entering level 4.
	 */
	private Vector entries;
	/**
	 * Random draw below 100 taken on entering level 4; each scoring check runs only while it is
	 * under that check's limit, e.g. difficulty 0 runs the enemy check only on draws 0–9.
	 */
	private int usedCount = 0;
	/**
	 * Percent chance that chooseFromHand tries to trigger a special piece.
	 */
	private int actionChance;
	private int blockCheckLimit;
	private int enemyCheckLimit;
	private int neighborCheckLimit;

	/**
	 * Difficulties 0–2 are handled; any other value leaves every limit at zero, so no scoring
	 * checks run and a roll below 0 never triggers a special piece.
	 */
	public GameplayScreen(int difficulty) {
		switch (difficulty) {
		case 0:
			this.actionChance = 40;
			this.blockCheckLimit = 20;
			this.enemyCheckLimit = 10;
			this.neighborCheckLimit = 10;
			break;
		case 1:
			this.actionChance = 60;
			this.blockCheckLimit = 60;
			this.enemyCheckLimit = 75;
			this.neighborCheckLimit = 40;
			break;
		case 2:
			this.actionChance = 80;
			this.blockCheckLimit = 100;
			this.enemyCheckLimit = 100;
			this.neighborCheckLimit = 100;
		}
	}

	public final void proceed(int level) {
		Piece2 piece;
		boolean isTrapped;

		switch (level) {
		default:
			break;
		case 3:
			// A forced draw shows message 7 and goes to level 5; otherwise the turn goes straight
			// to level 4.
			if (Game.mustDraw) {
				Game.showMessage(Game.messageBox, Strings.get(7), null, -1, -1, 0);
				GameMidlet.setLevel(5);
				return;
			}
			GameMidlet.setLevel(4);
			return;
		case 4:
			return;
		case 5:
			GameRenderer.overflowEnabled = false;
			// When the drawn piece does not fit and the round is still open, nothing changes here;
			// handleKey then moves to level 13.
			if (!Game.drawnFits) {
				if (Game.roundFinished) {
					GameMidlet.setLevel(14);
					return;
				}
				break;
			}
			GameMidlet.setLevel(4);
			return;
		case 9:
			// While ready, each call handles one hit target at hitIndex, and ready clears after
			// the last one.
			if (ready) {
				piece = (Piece2) Game.hitTargets.elementAt(Game.hitIndex);
				isTrapped = piece.trapped;
				if (isTrapped) {
					DeviceUtil.vibrate(500);
					SpriteTable.activate(11);
					Game.targets.removeElement(piece);
					// A trap that also sits in the next player's trap list is cleared from both
					// lists and rewards a random item; otherwise only this player's copies go and
					// the piece moves to the overlay.
					if (Game.getNextPlayer().getTraps().removeElement(piece)) {
						// removeElement drops only the first match, so the loop repeats until no
						// copy is left.
						while (traps.removeElement(piece)) {
						}
						while (Game.getNextPlayer().getTraps().removeElement(piece)) {
						}
						Game.showMessage(Game.messageBox, Strings.get(122), null, 99, 0, 1);
						pickRandomItem();
					} else {
						while (traps.removeElement(piece)) {
						}
						moveToOverlay(piece);
						Game.showMessage(Game.messageBox, Strings.get(121), null, 102, 0, 1);
					}
				} else {
					moveToOverlay(piece);
					Game.showMessage(Game.messageBox, Strings.get(121), null, 102, 0, 1);
				}
				++Game.hitIndex;
				if (Game.hitIndex == Game.hitTargets.size()) {
					ready = false;
				}
				return;
			}
			// After every hit is handled, a win ends at level 14 and anything else goes to level
			// 13.
			if (hasWon()) {
				Game.hasWinner = true;
				GameMidlet.setLevel(14);
				return;
			}
			GameMidlet.setLevel(13);
			break;
		case 10:
			// The first call starts the hint; once it is done, the current hint is turned upright
			// and shown with message 117.
			if (!Hint.exploding && !Hint.done) {
				Hint.activate();
				return;
			}
			if (Hint.done) {
				Hint.current.setOrientation((short) 0);
				Game.showMessage(Game.messageBox, Strings.get(117), Hint.current, -1, -1, 1);
				return;
			}
			break;
		}
	}

	public final void chooseFromHand() {
		Sprite entity;
		// An item already chosen only repeats its message; the slot does not advance until
		// handleKey applies it.
		if (Game.itemChosen) {
			Game.showMessage(Game.messageBox, Strings.get(116), null, Game.chosenItem.getImageIndex(), 0, 1);
			return;
		}
		if ((entity = (Sprite) items.elementAt(selected)) instanceof Piece2) {
			boolean act = RecordStoreUtil.randomBelow(100) < actionChance;
			if (act) {
				Piece2 piece;
				// ActionItem needs more than one marked piece, Cursor needs fewer traps than
				// targets, AdRotator needs more than half the hand unplayable, and any other
				// special piece always triggers.
				if ((piece = (Piece2) entity) instanceof ActionItem) {
					if (markedCount > 1)
						activateSelected();
				} else if (piece instanceof Cursor) {
					if (traps.size() < Game.targets.size())
						activateSelected();
				} else if (piece instanceof AdRotator) {
					int idleCount = 0;
					for (int i = 0; i < items.size(); ++i) {
						Sprite other;
						if ((other = (Sprite) items.elementAt(i)) instanceof Piece
								&& !((Piece) other).playable) {
							++idleCount;
						}
					}
					if (idleCount > 0 && idleCount > items.size() / 2) {
						activateSelected();
					}
				} else {
					activateSelected();
				}
				// If nothing was chosen, the roll failed or the condition was not met, and the
				// slot advances like a normal piece.
				if (Game.itemChosen)
					return;
			}
		} else {
			Piece target;
			if ((target = (Piece) entity).playable) {
				PairMatcher.findCandidates(target);
				Game.selected = target;
				// These snapshots are restored after each trial so every candidate and pair is
				// scored from the same matcher state.
				Vector savedItems = RecordStoreUtil.copyVector(PairMatcher.items);
				Vector savedCandidates = RecordStoreUtil.copyVector(PairMatcher.candidates);
				for (int ci = 0; ci < PairMatcher.candidates.size(); ++ci) {
					if (!PairMatcher.selectCandidate(ci)) continue;
					Vector savedPairs = RecordStoreUtil.copyVector(PairMatcher.pairs);
					int blockedScore = 0;
					// blockedScore counts hand pieces that fit after the first pair is applied
					// with the piece taken out, and it applies to every pair of this candidate.
					if (usedCount < blockCheckLimit) {
						PairMatcher.selectPair(0);
						Game.removeCard(target);
						int freeSlots = 0;
						for (int k = 0; k < items.size(); ++k) {
							Sprite e2 = (Sprite) items.elementAt(k);
							if (e2 instanceof Piece && ((Piece) e2).fits())
								++freeSlots;
						}
						Game.addCard(target);
						blockedScore = freeSlots;
					}
					PairMatcher.items = RecordStoreUtil.copyVector(savedItems);
					PairMatcher.candidates = RecordStoreUtil.copyVector(savedCandidates);
					PairMatcher.pairs = RecordStoreUtil.copyVector(savedPairs);
					Game.selected = target;
					PairMatcher.selectCandidate(ci);
					for (int pi = 0; pi < PairMatcher.pairs.size(); ++pi) {
						PairMatcher.selectPair(pi);
						// Score is blockedScore + 1, plus 10 when a unit sits on the structure and
						// 5 when no target is nearby; e.g. 2 fitting pieces, a unit and no
						// neighbour give 2+1+10+5 = 18.
						int score = blockedScore + 1;
						if (usedCount < enemyCheckLimit) {
							Game.removeCard(target);
							boolean hasEnemy = GameMap.hasUnitOnStructure(target);
							Game.addCard(target);
							if (hasEnemy)
								score += 10;
							PairMatcher.items = RecordStoreUtil.copyVector(savedItems);
							PairMatcher.candidates = RecordStoreUtil.copyVector(savedCandidates);
							PairMatcher.pairs = RecordStoreUtil.copyVector(savedPairs);
						}
						if (usedCount < neighborCheckLimit) {
							Game.removeCard(target);
							int[] spots = target.getPoints();
							boolean hasItem = false;
							// A target counts as nearby when, on both axes, it lies in a narrow
							// band just below the piece (within its getPoints offset plus six) or
							// between the far offset and four beyond it.
							for (int m = 0; m < Game.targets.size(); ++m) {
								Piece2 t2 = (Piece2) Game.targets.elementAt(m);
								if (t2.getWidth() + 2 > target.getWidth() - spots[3] - 4
										&& t2.getWidth() < target.getWidth()) {
									if (t2.getHeight() + 2 > target.getHeight() - spots[0] - 4
											&& t2.getHeight() < target.getHeight())
										hasItem = true;
									if (t2.getHeight() < target.getHeight() + spots[2] + 4
											&& t2.getHeight() > target.getHeight() + spots[2])
										hasItem = true;
								}
								if (t2.getWidth() < target.getWidth() + spots[1] + 4
										&& t2.getWidth() > target.getWidth() + spots[1]) {
									if (t2.getHeight() + 2 > target.getHeight() - spots[0] - 4
											&& t2.getHeight() < target.getHeight())
										hasItem = true;
									if (t2.getHeight() < target.getHeight() + spots[2] + 4
											&& t2.getHeight() > target.getHeight() + spots[2])
										hasItem = true;
								}
							}
							Game.addCard(target);
							if (!hasItem)
								score += 5;
							PairMatcher.items = RecordStoreUtil.copyVector(savedItems);
							PairMatcher.candidates = RecordStoreUtil.copyVector(savedCandidates);
							PairMatcher.pairs = RecordStoreUtil.copyVector(savedPairs);
						}
						// Each pair becomes one entry at the matcher's selected row and column.
						Junction junc = new Junction(PairMatcher.selected.getRow(),
								PairMatcher.selected.getCol());
						junc.setCost(selected);
						junc.setPrev(ci);
						junc.setDepth(score);
						entries.addElement(junc);
					}
				}
				target.reset();
			}
		}
		// Scores are at least 1 and bestScore starts at 0, so any entry wins over none; with no
		// entries, selected stays on the last slot.
		if (selected == items.size() - 1) {
			int bestScore = 0;
			int total = entries.size();
			// The scan starts at a random offset and keeps the first strict maximum, so ties vary;
			// e.g. 5 entries with start 3 are checked in the order 3, 4, 0, 1, 2.
			int start = RecordStoreUtil.randomBelow(total);
			for (int i = 0; i < entries.size(); i++) {
				Junction j = (Junction) entries
						.elementAt((i + start) % total);
				if (j.getDepth() > bestScore) {
					bestScore = j.getDepth();
					selected = j.getCost();
					selectedIndex = (i + start) % total;
				}
			}
			activateSelected();
		} else {
			selectNext();
		}
	}

	public final void choosePlace() {
		Junction j;
		// Restores the junction's candidate before applying its pair to Game.selected, which
		// chooseFromHand left set.
		PairMatcher.selectCandidate((j = (Junction) entries.elementAt(selectedIndex)).getPrev());
		PairMatcher.selected = j;
		PairMatcher.applyPair(PairMatcher.current, Game.selected, j);
		abortMenu();
	}

	public final void chooseBombTarget() {
		int index = -1;
		if (!Hint.closing) {
			if (Hint.entries != null) {
				// index ends on the last hint entry whose partner cell type, at the joint's row,
				// matches either type of any hand piece; later matches overwrite earlier ones.
				for (int i = 0; i < Hint.entries.size(); ++i) {
					Piece piece = (Piece) Hint.entries.elementAt(i);
					Piece pair = piece.parent;
					short player = piece.joint.getRow();
					for (int i2 = 0; i2 < items.size(); ++i2) {
						Piece target;
						Sprite entity;
						if ((entity = (Sprite) items.elementAt(i2)) instanceof Piece) {
							target = (Piece) entity;
							if (pair.getCellType(player) == target.getFirstType().typeId
									|| pair.getCellType(player) == target.getSecondType().typeId) {
								index = i;
							}
						}
					}
				}
			}
			// With no match the hint simply advances; either way it closes and the camera centres
			// on it.
			if (index > -1)
				Hint.setIndex(index);
			else
				Hint.next();
			Hint.requestClose();
			Camera.centerOn(Hint.current.getWidth(), Hint.current.getHeight());
		}
	}

	public final void chooseSwap() {
		if (AdRotator.showing) {
			AdRotator.chooseOther();
			Game.showMessage(Game.messageBox, Strings.get(120), AdRotator.current,
					-1, -1, 1);
		} else {
			AdRotator.advanceIndex();
			// A playable current entry is skipped; the next call advances again.
			if (!AdRotator.current.playable) {
				AdRotator.selectCurrent();
			}
		}
	}

	public final void chooseTrapTarget() {
		if (!Cursor.enabled) {
			Cursor.next();
			// Each call while the cursor is off moves it once and confirms with a roll below 10
			// out of 100.
			if (RecordStoreUtil.randomBelow(100) < 10) {
				Cursor.confirm();
				Game.showMessage(Game.messageBox, Strings.get(119), null, 99, 0, 1);
			}
		}
	}

	public final void paintTurn(Graphics graphics, int level) {
		// HUD and footer are drawn only in level 7; wave icons in every level.
		switch (level) {
		default:
			break;
		case 7:
			GameRenderer.paintHud(graphics);
			GameRenderer.paintFooter(graphics);
		}
		GameRenderer.paintWaveIcons(graphics);
	}

	/**
	 * Returns true when the action is consumed; action 8 in levels 3, 4, 5 and 9 pushes screen 7,
	 * while actions 6 and 7 in level 4 apply a chosen item but return false.
	 */
	public final boolean handleKey(int level, int action) {
		boolean flag = false;
		switch (level) {
		case 3:
			switch (action) {
			case 8:
				GameMidlet.pushScreenId(7);
				flag = true;
			default:
				break;
			}
			break;
		case 4:
			switch (action) {
			case 6:
			case 7:
				if (Game.itemChosen) {
					Game.chosenItem.update();
					Game.itemChosen = false;
				}
				break;
			case 8:
				GameMidlet.pushScreenId(7);
				flag = true;
			default:
				break;
			}
			break;
		case 5:
			switch (action) {
			case 6:
			case 7:
				// Leaves the level only when the drawn piece did not fit: level 14 if the round is
				// over, otherwise level 13.
				if (!Game.drawnFits) {
					if (Game.roundFinished)
						GameMidlet.setLevel(14);
					else
						GameMidlet.setLevel(13);
				}
				flag = true;
				break;
			case 8:
				GameMidlet.pushScreenId(7);
				flag = true;
			default:
				break;
			}
			break;
		case 9:
			switch (action) {
			case 8:
				GameMidlet.pushScreenId(7);
				flag = true;
			default:
				break;
			}
			break;
		case 10:
			switch (action) {
			case 6:
			case 7:
				// Levels 10, 11 and 12 return to level 3 only after the hint is done, the cursor
				// is enabled or the swap happened.
				if (Hint.done)
					GameMidlet.setLevel(3);
				flag = true;
			default:
				break;
			}
			break;
		case 11:
			switch (action) {
			case 6:
			case 7:
				if (Cursor.enabled)
					GameMidlet.setLevel(3);
				flag = true;
			default:
				break;
			}
			break;
		case 12:
			switch (action) {
			case 6:
			case 7:
				if (AdRotator.swapped)
					GameMidlet.setLevel(3);
				flag = true;
			default:
				break;
			}
			break;
		}
		return flag;
	}

	public final void enterLevel(int level, int previousLevel) {
		switch (level) {
		default:
			break;
		case 4:
			// Level 4 starts a fresh hand scan: new random draw, first slot and empty entries.
			GameRenderer.overflowEnabled = false;
			usedCount = RecordStoreUtil.randomBelow(100);
			selected = 0;
			entries = new Vector();
			break;
		case 5:
			GameRenderer.overflowEnabled = false;
			break;
		case 7:
			GameRenderer.overflowEnabled = false;
			break;
		case 9:
			// Level 9 processes hit targets only when a hit was found.
			ready = false;
			if (Game.hitFound) {
				ready = true;
			}
			break;
		case 10:
			Hint.next();
			break;
		case 11:
			Cursor.next();
			break;
		}
	}

	public final boolean isHuman() {
		return false;
	}
}
