/*
 * Drives a human player's turn as a set of numbered levels using static Game state. handleKey maps
 * keys to actions for the current level, proceed moves on after a message, and enterLevel prepares
 * a level when it is entered. Level 12 works with AdRotator's shared list, levels 11 and 10 with
 * Cursor and Hint, level 4 with hand selection, and level 7 with placement choices. paintTurn
 * draws the overlay for the same level.
 */
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Menu {

	public final boolean isHuman() {
		return true;
	}

	/**
	 * For level 9, each call handles one entry of Game.hitTargets at Game.hitIndex. Once ready is
	 * false, the next call ends the turn: it goes to level 14 when hasWon, otherwise to 13.
	 */
	public final void proceed(int level) {
		switch (level) {
			case 9:
				if (ready) {
					Piece2 v = (Piece2) Game.hitTargets.elementAt(Game.hitIndex);
					// A trapped target leaves Game.targets. If it was in the next player's traps,
					// every copy is dropped from both trap lists and a random item is picked.
					// Otherwise it leaves only this player's traps and is shown like an untrapped
					// hit.
					if (v.trapped) {
						DeviceUtil.vibrate(500);
						SpriteTable.activate(11);
						Game.targets.removeElement(v);
						if (Game.getNextPlayer().getTraps().removeElement(v)) {
							while (traps.removeElement(v)) ;
							while (Game.getNextPlayer().getTraps().removeElement(v)) ;
							Game.showMessage(Game.messageBox, Strings.get(2), null, 99, 0, 1);
							pickRandomItem();
						} else {
							while (traps.removeElement(v)) ;
							moveToOverlay(v);
							Game.showDetailedMessage(Game.messageBox, v.getDescription(), v.getName(), null, v.getImageIndex(), 0, 1);
						}
					} else {
						moveToOverlay(v);
						Game.showDetailedMessage(Game.messageBox, v.getDescription(), v.getName(), null, v.getImageIndex(), 0, 1);
					}
					// With three hits, indices 0, 1 and 2 are processed; after the third, hitIndex
					// equals 3, ready is cleared, and the following call takes the win-check
					// branch.
					++Game.hitIndex;
					if (Game.hitIndex == Game.hitTargets.size())
						ready = false;
				} else {
					if (hasWon()) {
						Game.hasWinner = true;
						GameMidlet.setLevel(14);
					} else {
						GameMidlet.setLevel(13);
					}
				}
				break;
			case 3:
				// While a draw is required the message is shown and the level stays the same;
				// otherwise play returns to level 4.
				if (Game.mustDraw) {
					Game.showMessage(Game.messageBox, Strings.get(5), null, -1, -1, 0);
				} else {
					GameMidlet.setLevel(4);
				}
				break;
			case 10:
				GameMidlet.setLevel(3);
				break;
			case 5:
				// A fitting drawn piece returns to level 4. Otherwise a finished round goes to
				// level 14, and an unfinished one shows a message.
				if (!Game.drawnFits) {
				if (Game.roundFinished) {
					GameMidlet.setLevel(14);
				} else {		
					Game.showMessage(Game.messageBox, Strings.get(9), null, -1, -1, 0);
				}
			}else{
				GameMidlet.setLevel(4);
				}
				break;
			case 4:
				break;
		}
	}

	public final void chooseFromHand() {
	}

	public final void choosePlace() {
	}

	/**
	 * Returns true when the key was consumed; an unmatched level or key leaves it false.
	 */
	public final boolean handleKey(int level, int key) {
		boolean b = false;
		switch (level) {
			case 11:
				switch (key) {
					case 3:
						Cursor.previous();
						// Each move recenters the camera on the new current entry's width and
						// height.
						Camera.centerOn(Cursor.current.getWidth(), Cursor.current.getHeight());
						b = true;
						break;
					case 4:
						Cursor.next();
						Camera.centerOn(Cursor.current.getWidth(), Cursor.current.getHeight());
						b = true;
						break;
					case 6:
					case 7:
						Cursor.confirm();
						GameMidlet.setLevel(3);
						b = true;
						break;
					case 8:
						GameMidlet.setLevel(4);
						b = true;
						break;
				}
				break;
			case 10:
				switch (key) {
					case 3:
						Hint.previous();
						Camera.centerOn(Hint.current.getWidth(), Hint.current.getHeight());
						b = true;
						break;
					case 4:
						Hint.next();
						Camera.centerOn(Hint.current.getWidth(), Hint.current.getHeight());
						b = true;
						break;
					case 6:
					case 7:
						Hint.requestClose();
						Hint.activate();
						b = true;
						break;
					case 8:
						GameMidlet.setLevel(4);
						b = true;
						break;
				}
				break;
			case 12:
				switch (key) {
					case 3:
						// Stepping back from index 0 wraps to the last entry, mirroring
						// advanceIndex; with five items, 0 becomes 4.
						if (AdRotator.index <= 0) {
							AdRotator.index = AdRotator.items.size() - 1;
						} else {
							--AdRotator.index;
						}
						AdRotator.current = (Piece) AdRotator.items.elementAt(AdRotator.index);
						b = true;
						break;
					case 4:
						AdRotator.advanceIndex();
						b = true;
						break;
					case 6:
					case 7:
						// The first confirm does the swap and shows the chosen piece. Once swapped
						// is set, a further confirm returns to level 3 instead.
						if (AdRotator.swapped) {
							GameMidlet.setLevel(3);
						} else {
							AdRotator.selectCurrent();
							AdRotator.chooseOther();
							Game.showMessage(Game.messageBox, Strings.get(1), AdRotator.chosen, -1, -1, 1);
						}
						b = true;
						break;
					case 8:
						GameMidlet.setLevel(4);
						b = true;
						break;
				}
				break;
			case 5:
				switch (key) {
					case 6:
					case 7:
						// When the drawn piece fits, confirm leaves the level unchanged but still
						// counts as handled.
						if (!Game.drawnFits) {
					   		if (Game.roundFinished) {
					 			GameMidlet.setLevel(14);
					   		} else {		
					   			GameMidlet.setLevel(13);
					   		}
					   	}
					   b = true;
					   break;
					case 8:
						GameMidlet.pushScreenId(7);
						b = true;
						break;
				}
				break;
			case 3:
				switch (key) {
					case 6:
					case 7:
						// Confirm moves to level 5 only when a draw is required; otherwise it is
						// consumed with no effect.
						if (Game.mustDraw) {
							GameMidlet.setLevel(5);
						}
						b = true;
						break;
					case 8:
						GameMidlet.pushScreenId(7);
						b = true;
						break;
				}
				break;
			case 4:
				switch (key) {
					case 3:
						// Hand navigation is ignored while a message is up, though the key still
						// counts as handled.
						if (!Game.messageShown)
							selectPrevious();
						b = true;
						break;
					case 4:
						if (!Game.messageShown)
							selectNext();
						b = true;
						break;
					case 6:
						// A pending unfit choice is cleared first, and a shown tip is dismissed
						// with an early return. Only otherwise is the selected entry activated and
						// its result flags read.
						if (!Game.messageShown) {
							if (Game.unfitChosen)
								Game.unfitChosen = false;
							else {
								if (Game.tipShown) {
									Game.tipShown = false;
									return true;
								} else {
									activateSelected();
									// activateSelected sets these flags. unfitChosen shows a
									// warning, while itemChosen runs the chosen item's own update
									// and then clears the flag.
									if (Game.unfitChosen) {
										Game.showMessage(Game.messageBox, Strings.get(3), null, -1, -1, 0);
									} else if (Game.itemChosen) {
										Game.chosenItem.update();
										SpriteTable.activate(16);
										Game.itemChosen = false;
									} else if (Game.tutorialOn && Game.mode != 1) {
										PairMatcher.findCandidates(Game.selected);
										// At most one tip is shown per confirm, checked in order:
										// several pairs for a non-special piece, then several
										// candidates, then laying. Each tip shown clears
										// dominoChosen and its own due flag.
										if (PairMatcher.pairs != null && PairMatcher.pairs.size() > 1 && !Game.selected.isSpecial() && Game.turnsTipDue) {
											Game.showMessage(Game.messageBox, Strings.get(140), null, 25, 0, 1);
											Game.turnsTipDue = false;
											Game.dominoChosen = false;
										} else if (PairMatcher.candidates != null && PairMatcher.candidates.size() > 1 && Game.placesTipDue) {
											Game.showMessage(Game.messageBox, Strings.get(141), null, 24, 0, 1);
											Game.placesTipDue = false;
											Game.dominoChosen = false;
										} else if (Game.layTipDue) {
											Game.showMessage(Game.messageBox, Strings.get(142), null, -1, -1, 0);
											Game.layTipDue = false;
											Game.dominoChosen = false;
										}
										// Once every tip flag is spent in mode 0, the tutorial is
										// switched off, and setting 10 is written as 0 and saved.
										if (!Game.introTipsDue && !Game.placesTipDue && !Game.turnsTipDue && !Game.layTipDue && !Game.handTipsDue && Game.mode == 0) {
											Game.tutorialOn = false;
											GameMidlet.writeSetting(10, 0);
											GameMidlet.saveSettings();
										}
									} else {
										SpriteTable.activate(16);
									}
								}
							}
						}
						b = true;
						break;
					case 7:
						// Key 7 first dismisses a shown tip. Otherwise it goes to level 6, unless
						// an unfit choice is pending, in which case it only clears that flag.
						if (Game.tipShown) {
							Game.tipShown = false;
							return true;
						}
						if (!Game.tipShown && !Game.unfitChosen)
							GameMidlet.setLevel(6);
						else if (Game.unfitChosen)
							Game.unfitChosen = false;
						b = true;
						break;
					case 8:
						GameMidlet.pushScreenId(7);
						b = true;
						break;
				}
				break;
			case 7:
				switch (key) {
					case 6:
						SpriteTable.activate(14);
						abortMenu();
						b = true;
						break;
					case 8:
						Game.dominoChosen = false;
						GameMidlet.setLevel(4);
						b = true;
						break;
					case 7:
						GameMidlet.setLevel(6);
						b = true;
						break;
					case 5:
						// Keys 5 and 2 act only with more than one pair and a non-special
						// selection; keys 3 and 4 need more than one candidate. With a single
						// option these keys are consumed silently.
						if (PairMatcher.pairs != null && PairMatcher.pairs.size() > 1 && !Game.selected.isSpecial()) {
							SpriteTable.activate(15);
							Game.refreshRound();
						}
						b = true;
						break;
					case 3:
						if (PairMatcher.candidates != null && PairMatcher.candidates.size() > 1) {
							SpriteTable.activate(15);
							Game.revertRound();
						}
						b = true;
						break;
					case 2:
						if (PairMatcher.pairs != null && PairMatcher.pairs.size() > 1 && !Game.selected.isSpecial()) {
							SpriteTable.activate(15);
							Game.finishRound();
						}
						b = true;
						break;
					case 4:
						if (PairMatcher.candidates != null && PairMatcher.candidates.size() > 1) {
							SpriteTable.activate(15);
							Game.advanceRound();
						}
						b = true;
						break;
				}
				break;
		}
		return b;
	}

	public final void chooseSwap() {
	}

	public final void enterLevel(int level, int previousLevel) {
		switch (level) {
			case 11:
				Cursor.next();
				Camera.centerOn(Cursor.current.getWidth(), Cursor.current.getHeight());
				break;
			case 10:
				Hint.next();
				Camera.centerOn(Hint.current.getWidth(), Hint.current.getHeight());
				break;
			case 4:
				// tutorial tips are shown one per release, three in total
				if (previousLevel != 6 && previousLevel != 7 && Game.mode != 1 && Game.tutorialOn && Game.handTipsDue) {
					switch (++Game.handTipCount) {
						case 1:
							Game.showMessage(Game.messageBox, Strings.get(139), null, -1, -1, 0);
							Game.tipShown = true;
							break;
						case 2:
							Game.showMessage(Game.messageBox, Strings.get(143), null, 102, 0, 1);
							Game.tipShown = true;
							break;
						case 3:
							Game.showMessage(Game.messageBox, Strings.get(144), null, 4, 8, 1);
							Game.tipShown = true;
							Game.handTipsDue = false;
							break;
					}
				}
				break;
			case 9:
				// ready ends up equal to Game.hitFound, so proceed on level 9 walks the hits only
				// when some were found.
				ready = false;
				if (Game.hitFound)
					ready = true;
				break;
		}
	}

	public final void chooseBombTarget() {
	}

	public final void chooseTrapTarget() {
	}

	public final void paintTurn(Graphics graphics, int level) {
		// The list is painted only when overflowEnabled and before the switch, so level-specific
		// overlays draw on top of it.
		if(GameRenderer.overflowEnabled)
		GameRenderer.paintList(graphics, this);
		switch (level) {
			case 11:
				GameRenderer.paintSegmentButtons(graphics, Cursor.current);
				break;
			case 10:
				GameRenderer.paintSegmentButtons(graphics, Hint.current);
				break;
			case 7:
				GameRenderer.paintSelection(graphics);
				break;
			case 12:
				GameRenderer.paintScrollList(graphics);
				break;
		}
	}
}
