/*
 * Drives a level-based game loop by switching on the level number that GameMidlet reports.
 * update() advances the current level one step, enterLevel() runs one-time setup when a level is
 * entered, handleKeyPress() turns keys into camera moves, level changes or calls on the active
 * player, and paint() layers the map, per-level overlays and any open message. Most state is
 * shared through static fields of Game, Camera, Hint and GameRenderer, which these methods both
 * read and set. The only field here, pendingState, records the level to return to after the
 * free-scroll level 6. The methods at the end draw the loading, fade and text-only screens.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenRouter {
    /**
     * Set by enterLevel(6) to the level that was active before level 6, and read by handleKeyPress
     * when key 7 is pressed in level 6; it starts at 0.
     */
    private static int pendingState = 0;

    /**
     * Advances the current level by one step. Levels 0, 8 and 15, and any level not listed, do
     * nothing here. Most other levels first call Camera.updateScroll and then act only while no
     * message is on screen.
     */
    public static void update() {
        switch (GameMidlet.getLevel()) {
            case 0:
            default:
                return;
            case 4:
                Camera.updateScroll();
                // The check on dominoChosen comes after chooseFromHand, so a choice made during
                // this same call moves to level 7 at once rather than on the next update.
                if (!Game.messageShown && !Game.dominoChosen) {
                    Game.activePlayer.chooseFromHand();
                }
                if (Game.dominoChosen) {
                    GameMidlet.setLevel(7);
                    return;
                }
                return;
            case 6:
                Camera.updateScroll();
                return;
            case 7:
                Camera.updateScroll();
                // Game.checkHits runs before the switch to level 9, and level 9's update holds
                // back while Camera.moving or Game.hitPending is true.
                if (Game.turnConfirmed) {
                    GameMidlet.readSetting(9);
                    Game.checkHits();
                    GameMidlet.setLevel(9);
                    return;
                }
                Game.activePlayer.choosePlace();
                return;
            case 8:
                return;
            case 9:
                Camera.updateScroll();
                if (Camera.moving || Game.hitPending) {
                    return;
                }
                if (!Game.messageShown) {
                    Game.activePlayer.proceed(9);
                    return;
                }
                return;
            case 10:
                Camera.updateScroll();
                // Level 10 has two phases. Until Hint.closing is set, the player picks a bomb
                // target. After that, the code waits for the camera and the explosion to finish
                // before calling proceed(10).
                if (Hint.closing) {
                    if (Camera.moving || Hint.exploding) {
                        return;
                    }
                    if (!Game.messageShown) {
                        Game.activePlayer.proceed(10);
                        return;
                    }
                    return;
                }
                if (!Game.messageShown) {
                    Game.activePlayer.chooseBombTarget();
                    return;
                }
                return;
            case 11:
                Camera.updateScroll();
                if (!Game.messageShown) {
                    Game.activePlayer.chooseTrapTarget();
                    return;
                }
                return;
            case 12:
                Camera.updateScroll();
                if (!Game.messageShown) {
                    Game.activePlayer.chooseSwap();
                    return;
                }
                return;
            case 15:
                return;
        }
    }

    public static void showTitleScreen() {
        GameMidlet.pushScreen(new ScreenManager(8));
    }

    /**
     * Turns Draw load flags and SpriteTable entries on or off for a state, and returns -1 in every
     * case. States 2 and 3 share one setup, and state 4 undoes most of it: flags 2, 8 and 16 go
     * from set to cleared, and 64 and 256 go from cleared to set. Flag 4 stays set, 32 stays
     * cleared, and 128 is left as it was. Unlisted states change nothing.
     */
    public static int configureState(int state) {
        switch (state) {
            case 0:
                Draw.setLoaded(1, true);
                Draw.setLoaded(128, true);
                Draw.setLoaded(4, true);
                SpriteTable.markReady(1);
                SpriteTable.markReady(3);
                SpriteTable.markReady(4);
                Game.loadStats();
                break;
            case 1:
                MoreGamesMenu.reset();
                break;
            case 2:
            case 3:
                Draw.setLoaded(256, false);
                Draw.setLoaded(32, false);
                Draw.setLoaded(64, false);
                Draw.setLoaded(2, true);
                Draw.setLoaded(16, true);
                Draw.setLoaded(4, true);
                Draw.setLoaded(8, true);
                Draw.setLoaded(128, true);
                SpriteTable.markReady(2);
                break;
            case 4:
                Draw.setLoaded(2, false);
                Draw.setLoaded(8, false);
                Draw.setLoaded(16, false);
                Draw.setLoaded(32, false);
                Draw.setLoaded(64, true);
                Draw.setLoaded(4, true);
                Draw.setLoaded(256, true);
                break;
        }
        return -1;
    }

    /**
     * One-time setup per state. State 0 reads tutorialOn from setting 10. States 2 and 3 create
     * the players and set Game.mode to 0 or 1, and that mode later picks between two string ranges
     * in levels 13 and 14.
     */
    public static void enterState(int level) {
        switch (level) {
            case 0:
                Game.initUnlocks();
                PuzzleGrid.buildCells(-1);
                GameRenderer.randomizeClouds();
                Game.tutorialOn = GameMidlet.readSetting(10) == 1;
                return;
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            default:
                return;
            case 2:
                Game.createAiPlayers();
                // Flags are reset only when setting 10 is 1 and tutorialOn is true as well.
                if (GameMidlet.readSetting(10) == 1 && Game.tutorialOn) {
                    Game.resetFlags();
                }
                Game.mode = 0;
                return;
            case 3:
                Game.createPlayers();
                Game.mode = 1;
                return;
        }
    }

    /**
     * Runs once each time the game enters a level; previousLevel lets levels 6 and 7 act
     * differently depending on where play came from.
     */
    public static void enterLevel(int level, int previousLevel) {
        switch (level) {
            case 0:
                return;
            case 1:
                SpriteTable.setSelected(2);
                GameRenderer.layoutScreen();
                GameRenderer.buildTileMap();
                GameRenderer.overflowEnabled = false;
                Game.startRound();
                if (Game.tutorialOn && Game.introTipsDue) {
                    // Tip 136 is shown here and introTip becomes 137. In levels 0 and 1, each
                    // confirm key then shows 137, then 138, and on the third press introTip is
                    // 139, which is past 138, so introTipsDue is cleared and level 2 begins.
                    Game.introTip = 136;
                    Game.showMessage(Game.messageBox, Strings.get(Game.introTip), null, -1, -1, 0);
                    Game.introTip++;
                    return;
                }
                GameMidlet.setLevel(2);
                return;
            case 2:
                GameRenderer.overflowEnabled = false;
                Game.announceWinner();
                return;
            case 3:
                Game.resetState();
                GameRenderer.overflowEnabled = true;
                // mustDraw is true exactly when markPlayable reports that the active player has
                // nothing playable; it is set before the hand is sorted and handed to proceed(3).
                Game.mustDraw = !Game.activePlayer.markPlayable();
                Game.activePlayer.sortItems();
                Game.activePlayer.proceed(3);
                return;
            case 4:
                GameRenderer.overflowEnabled = true;
                Game.activePlayer.enterLevel(level, previousLevel);
                return;
            case 5:
                GameRenderer.overflowEnabled = true;
                // blocked becomes true as soon as one pool piece fits, which keeps the round
                // going. The round ends and level 14 is entered only when the next player has
                // nothing playable and no piece in the pool fits either.
                boolean blocked = false;
                if (!Game.getNextPlayer().markPlayable()) {
                    for (int i = 0; i < Game.pool.size(); i++) {
                        if (((Piece) Game.pool.elementAt(i)).fits()) {
                            blocked = true;
                            break;
                        }
                    }
                    if (!blocked) {
                        Game.roundFinished = true;
                        GameMidlet.setLevel(14);
                        return;
                    }
                }
                Game.activePlayer.pickRandomItem();
                Game.activePlayer.proceed(5);
                return;
            case 6:
                // Saving the previous level lets key 7 in level 6 return to exactly where the free
                // scroll began.
                pendingState = previousLevel;
                GameRenderer.overflowEnabled = false;
                return;
            case 7:
                GameRenderer.overflowEnabled = false;
                // Returning from the free scroll only re-centres the camera on the selection;
                // arriving from any other level also refreshes the menus and passes entry on to
                // the active player.
                if (previousLevel == 6) {
                    Camera.centerOn(Game.selected.getWidth(), Game.selected.getHeight());
                    return;
                } else {
                    Menu.refreshMenus();
                    Game.activePlayer.enterLevel(level, previousLevel);
                    return;
                }
            case 8:
                GameRenderer.overflowEnabled = false;
                return;
            case 9:
                GameRenderer.overflowEnabled = false;
                Camera.centerOn(Game.selected.getWidth(), Game.selected.getHeight());
                Game.activePlayer.enterLevel(level, previousLevel);
                return;
            case 10:
                GameRenderer.overflowEnabled = false;
                Hint.reset();
                Game.activePlayer.enterLevel(level, previousLevel);
                return;
            case 11:
                GameRenderer.overflowEnabled = false;
                Cursor.reset();
                if (Game.activePlayer.isHuman()) {
                    GameMap.sortUnitsByDistance(Camera.getTileX(), Camera.getTileY());
                }
                Game.activePlayer.enterLevel(level, previousLevel);
                return;
            case 12:
                GameRenderer.overflowEnabled = false;
                // Clears AdRotator and refills its items with only those of the active player's
                // items that are Piece instances. Other sprite types are skipped, so the list can
                // be shorter than the player's items or even empty.
                AdRotator.current = null;
                AdRotator.index = 0;
                AdRotator.showing = false;
                AdRotator.swapped = false;
                AdRotator.items = new Vector<>();
                for (int i = 0; i < Game.activePlayer.getItems().size(); i++) {
                    Sprite piece;
                    if ((piece = (Sprite) Game.activePlayer.getItems().elementAt(i)) instanceof Piece) {
                        AdRotator.items.addElement(piece);
                    }
                }
                return;
            case 13:
                GameRenderer.overflowEnabled = false;
                // Players are switched first. If extra turns remain, a message is shown, one extra
                // turn is used up and the players are switched back, so the same player moves
                // again. The string index is a base plus Game.turn, chosen by mode: mode 1 uses 17
                // or 21 and mode 0 uses 19 or 23, so with turn 1 in mode 0 without extra turns the
                // string is 24.
                Game.switchPlayer();
                if (Game.extraTurns > 0) {
                    if (Game.mode == 1) {
                        Game.showMessage(Game.messageBox, Strings.get(17 + Game.turn), null, -1, -1, 0);
                    } else {
                        Game.showMessage(Game.messageBox, Strings.get(19 + Game.turn), null, -1, -1, 0);
                    }
                    Game.extraTurns--;
                    Game.switchPlayer();
                    return;
                }
                if (Game.mode == 1) {
                    Game.showMessage(Game.messageBox, Strings.get(21 + Game.turn), null, -1, -1, 0);
                    return;
                } else {
                    Game.showMessage(Game.messageBox, Strings.get(23 + Game.turn), null, -1, -1, 0);
                    return;
                }
            case 14:
                GameRenderer.overflowEnabled = false;
                Game.layoutDialog();
                // A winner is decided here only if none is set yet, and the player with fewer
                // pieces wins. With counts 5 and 3, player 1 wins and turn becomes 1. Equal counts
                // leave hasWinner false, and string 6 is shown instead of a winner string.
                if (!Game.hasWinner) {
                    if (Game.players[0].getPieceCount() > Game.players[1].getPieceCount()) {
                        Game.turn = 1;
                        Game.hasWinner = true;
                    } else if (Game.players[0].getPieceCount() < Game.players[1].getPieceCount()) {
                        Game.turn = 0;
                        Game.hasWinner = true;
                    }
                }
                Game.recordStat();
                // Only a win by player 0 in mode 0 asks PuzzleGrid for a cell. A result above -1
                // is copied to lastUnlockedSet and marked pending, then unlockedSet is reset to -1
                // so it is handled once. Level 14's key handling later shows that set with image
                // index 47 + lastUnlockedSet.
                if (Game.mode == 0 && Game.hasWinner && Game.turn == 0) {
                    Game.unlockedSet = PuzzleGrid.findCell();
                }
                String text = null;
                if (Game.hasWinner) {
                    if (Game.mode == 1) {
                        text = Strings.get(25 + Game.turn);
                    } else {
                        text = Strings.get(27 + Game.turn);
                    }
                } else {
                    text = Strings.get(6);
                }
                Game.showMessage(Game.messageBox, text, null, -1, -1, 0);
                if (Game.unlockedSet > -1) {
                    PuzzleGrid.refreshUnlocked();
                    Game.lastUnlockedSet = Game.unlockedSet;
                    Game.unlockedSet = -1;
                    Game.unlockPending = true;
                }
                // Sprites are released only when SpriteTable reports it is unlocked. After that,
                // entry 6 or entry 7 is activated, depending on whether the active player is
                // human.
                if (SpriteTable.isUnlocked()) {
                    SpriteTable.releaseAll();
                }
                if (Game.activePlayer.isHuman()) {
                    SpriteTable.activate(6);
                } else {
                    SpriteTable.activate(7);
                }
                // Stats are saved after recordStat, so the saved data includes this round.
                Game.saveStats();
                return;
            case 15:
                SpriteTable.setSelected(1);
                PuzzleGrid.setup(GameMidlet.currentScreen());
                return;
            default:
                return;
        }
    }

    /**
     * Maps menu events to actions. Events 2 and 11 start loading state 2, event 12 starts state 3
     * and event 18 starts state 4, each passing arg and a fixed third value through to
     * GameMidlet.startLoading.
     */
    public static void handleEvent(int event, int arg) {
        switch (event) {
            case 2:
            case 11:
                GameMidlet.startLoading(2, arg, 12289);
                return;
            case 4:
                GameMidlet.popScreen();
                GameMidlet.pushScreenId(6);
                if (Game.messageShown) {
                    Game.hideMessage();
                    return;
                }
                return;
            case 6:
                return;
            case 7:
                // Event 8 sets settings 4 and 5 to zero. Event 7 restores them to 50 and 80 only
                // when both are zero, so other nonzero values already stored are kept.
                GameMidlet.writeSetting(0, 0);
                if (GameMidlet.readSetting(4) == 0 && GameMidlet.readSetting(5) == 0) {
                    GameMidlet.writeSetting(4, 50);
                    GameMidlet.writeSetting(5, 80);
                }
                SpriteTable.releaseAll();
                SpriteTable.activate(0);
                GameMidlet.currentScreen().showDefault();
                return;
            case 8:
                GameMidlet.writeSetting(4, 0);
                GameMidlet.writeSetting(5, 0);
                GameMidlet.currentScreen().showDefault();
                return;
            case 9:
                // Stats are cleared and saved straight away, before the screen goes back, so the
                // reset is kept.
                Game.resetStats();
                Game.saveStats();
                GameMidlet.currentScreen().goBack();
                return;
            case 12:
                GameMidlet.startLoading(3, arg, 12289);
                return;
            case 14:
                Game.winRequested = true;
                DeviceUtil.vibrate(500);
                return;
            case 15:
                Game.loseRequested = true;
                DeviceUtil.vibrate(500);
                return;
            case 16:
                PuzzleGrid.reset();
                DeviceUtil.vibrate(500);
                return;
            case 17:
                Game.populateMenu(Game.activePlayer);
                DeviceUtil.vibrate(500);
                return;
            case 18:
                GameMidlet.startLoading(4, arg, 12303);
                return;
            default:
                return;
        }
    }

    /**
     * Returns whether the key was used. An open message gets the key first: keys 2 and 5 scroll it
     * by half a line, and keys 6 and 7 close it. The level switch below still runs for the same
     * key. Its `|` is not short-circuit, so the active player's handleKey is always called and its
     * result is ORed with the message result.
     */
    public static boolean handleKeyPress(int key, boolean doubleTap) {
        boolean handled = false;
        if (Game.messageShown) {
            switch (key) {
                case 2:
                    if (Game.messageBox != null) {
                        Game.messageBox.scroll(-(Draw.lineHeight(2) / 2));
                        break;
                    }
                    break;
                case 5:
                    if (Game.messageBox != null) {
                        Game.messageBox.scroll(Draw.lineHeight(2) / 2);
                        break;
                    }
                    break;
                case 6:
                case 7:
                    // In level 14 the message is not closed here, because the level 14 branch
                    // below replaces it with the next message instead.
                    if (GameMidlet.getLevel() != 14) {
                        Game.hideMessage();
                    }
                    handled = true;
                    break;
            }
        }
        switch (GameMidlet.getLevel()) {
            case 3:
            case 5:
            case 11:
            case 12:
                return handled | Game.activePlayer.handleKey(GameMidlet.getLevel(), key);
            case 0:
            case 1:
                // Each path of this inner switch returns, so control never falls through into case
                // 2.
                switch (key) {
                    case 6:
                    case 7:
                        if (Game.tutorialOn && Game.introTipsDue) {
                            if (Game.introTip == 137) {
                                // Tip 137 is shown together with a CornerPiece built from (5, 5)
                                // and a final argument of 1, while tip 138 is shown with no piece.
                                CornerPiece hiddenPiece = new CornerPiece((byte) 5, (byte) 5);
                                Game.showMessage(Game.messageBox, Strings.get(Game.introTip), hiddenPiece, -1, -1, 1);
                            } else if (Game.introTip == 138) {
                                Game.showMessage(Game.messageBox, Strings.get(Game.introTip), null, -1, -1, 0);
                            }
                            if (Game.introTip > 138) {
                                Game.introTipsDue = false;
                                GameMidlet.setLevel(2);
                            } else {
                                Game.introTip++;
                            }
                            return true;
                        }
                        // With the tutorial off, the first confirm press simply clears
                        // introTipsDue and starts level 2.
                        if (!Game.tutorialOn && Game.introTipsDue) {
                            Game.introTipsDue = false;
                            GameMidlet.setLevel(2);
                            return true;
                        }
                        return handled;
                    default:
                        return handled;
                    case 8:
                        GameMidlet.pushScreenId(7);
                        return true;
                }
            case 2:
                switch (key) {
                    case 6:
                    case 7:
                        // If there is no active player yet, both players are cleared and the round
                        // restarts at level 1. Otherwise the selection is placed and play moves to
                        // the turn-change level 13.
                        if (Game.activePlayer == null) {
                            Game.players[0].clear();
                            Game.players[1].clear();
                            GameMidlet.setLevel(1);
                        } else {
                            Game.placeSelection();
                            GameMidlet.setLevel(13);
                        }
                        return true;
                    case 8:
                        GameMidlet.pushScreenId(7);
                        return true;
                    default:
                        return handled;
                }
            case 4:
                return handled | Game.activePlayer.handleKey(GameMidlet.getLevel(), key);
            case 6:
                switch (key) {
                    case 2:
                        Camera.moveUp();
                        return handled;
                    case 3:
                        Camera.moveLeft();
                        return handled;
                    case 4:
                        Camera.moveRight();
                        return handled;
                    case 5:
                        Camera.moveDown();
                        return handled;
                    case 6:
                    default:
                        return handled;
                    case 7:
                        // Keys 2 to 5 move the camera but report only the message result. Key 7
                        // ends the free scroll by returning to the level saved in pendingState.
                        GameMidlet.setLevel(pendingState);
                        return true;
                    case 8:
                        GameMidlet.pushScreenId(7);
                        return true;
                }
            case 7:
                // All keys are consumed without effect while a message is open, a hit is pending
                // or the active player is hidden.
                if (!Game.messageShown && !Game.hitPending && !Game.activePlayer.isHidden()) {
                    return handled | Game.activePlayer.handleKey(GameMidlet.getLevel(), key);
                }
                return true;
            case 8:
                switch (key) {
                    case 6:
                    case 7:
                        // Confirming in level 8 runs the same hit check and move to level 9 that
                        // update() runs when a turn is confirmed in level 7.
                        Game.checkHits();
                        GameMidlet.setLevel(9);
                        return true;
                    case 8:
                        GameMidlet.pushScreenId(7);
                        return true;
                    default:
                        return handled;
                }
            case 9:
                return handled | Game.activePlayer.handleKey(9, key);
            case 10:
                // Keys are consumed while the camera is moving or an explosion is running, so the
                // player cannot act mid-animation.
                if (!Camera.moving && !Hint.exploding) {
                    return handled | Game.activePlayer.handleKey(GameMidlet.getLevel(), key);
                }
                return true;
            case 13:
                switch (key) {
                    case 6:
                    case 7:
                        GameMidlet.setLevel(3);
                        return true;
                    case 8:
                        GameMidlet.pushScreenId(7);
                        return true;
                    default:
                        return handled;
                }
            case 14:
                // Key 6 and an early key 7 both step the closing messages. With an unlock pending,
                // the first press shows the unlock notice, the next shows string 11 and sets
                // resultShown, and from then on key 7 starts a new round at level 1. Key 8 then
                // leaves through event 4.
                switch (key) {
                    case 6:
                        break;
                    case 7:
                        if (Game.resultShown) {
                            GameMidlet.setLevel(1);
                            return true;
                        }
                        break;
                    case 8:
                        if (Game.resultShown) {
                            handleEvent(4, 0);
                        } else {
                            GameMidlet.pushScreenId(7);
                        }
                        return true;
                    default:
                        return handled;
                }
                // Show the unlock notice first, then the closing message
                if (Game.unlockPending && !Game.resultShown) {
                    Game.showMessage(Game.messageBox, Strings.get(10), null, 47 + Game.lastUnlockedSet, 0, 1);
                    Game.unlockPending = false;
                } else {
                    Game.showMessage(Game.messageBox, Strings.get(11), null, -1, -1, 0);
                    Game.resultShown = true;
                }
                return true;
            case 15:
                return handled | PuzzleGrid.handleKey(key);
            default:
                return handled;
        }
    }

    /**
     * On a matching code, screen 19 is pushed and the game is unpaused. The method returns false
     * in both cases.
     */
    public static boolean checkUnlockCode(long code) {
        if (code == 1464280102) {
            GameMidlet.pushScreenId(19);
            GameMidlet.setPaused(false);
        }
        return false;
    }

    /**
     * Level 15 draws only the puzzle board. Every other level draws the map and entities, then a
     * per-level overlay, then the soft keys, and finally any open message on top.
     */
    public static void paint(Graphics g) {
        if (GameMidlet.getLevel() == 15) {
            PuzzleGrid.drawBoard(g);
            return;
        }
        GameRenderer.paintMap(g);
        GameRenderer.paintEntities(g);
        switch (GameMidlet.getLevel()) {
            case 6:
                GameRenderer.paintScrollArrows(g);
                break;
            case 7:
                Game.activePlayer.paintTurn(g, GameMidlet.getLevel());
                break;
            case 8:
                GameRenderer.paintPreview(g, Game.selected);
                break;
            default:
                GameRenderer.paintHud(g);
                if (Game.activePlayer != null) {
                    Game.activePlayer.paintTurn(g, GameMidlet.getLevel());
                }
                GameRenderer.paintFooter(g);
                GameRenderer.paintOverflowArrows(g);
                break;
        }
        GameRenderer.paintSoftKeys(g, GameMidlet.getLevel());
        if (Game.messageShown) {
            // This reads Game.messageBox whenever messageShown is true, so a box must exist while
            // a message is shown. The panel is shifted right by half the width of image 3 and
            // narrowed by its full width: with dialogX 10, dialogW 100 and an image width of 8,
            // the panel spans x 14 with width 92.
            Draw.drawPanel(g, Game.dialogX + (Draw.imageWidth(3) / 2), Game.dialogY, Game.dialogW - Draw.imageWidth(3), Game.messageBox.height, 3, 60, -1);
            Game.messageBox.paint(g, Game.dialogX, Game.dialogY, 20);
        }
    }

    /**
     * The bar is two-thirds of the screen width and centred, and its fill is in proportion to
     * percent. With a width of 240, barWidth is 160 and barX is 40, and 50 percent fills 80.
     */
    public static void drawLoadingScreen(Graphics g, int mode, int percent) {
        int barWidth = (Draw.width << 1) / 3;
        int barX = (Draw.width - barWidth) / 2;
        int fillWidth = (barWidth * percent) / 100;
        switch (mode) {
            case 0:
                Image splash = GameMidlet.getSplashImage();
                Draw.fillScreen(g, 16777215);
                // Anchor 3 is HCENTER | VCENTER, so the splash image is centred on the screen; the
                // bar is placed 10 pixels below its bottom edge.
                g.drawImage(splash, Draw.width / 2, Draw.height / 2, 3);
                int barY = ((Draw.height + splash.getHeight()) / 2) + 10;
                g.setColor(6916527);
                g.drawRect(barX - 2, barY - 2, barWidth + 3, 8);
                g.fillRect(barX, barY, fillWidth, 5);
                // Any exception thrown while drawing the caption is swallowed, so the splash and
                // bar stay drawn.
                try {
                    Draw.drawText(g, Draw.width / 2, barY + 5 + 5, Strings.lookup(Strings.get(103)), 0, 17, 0, 6916527);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 1:
                return;
            default:
                GameRenderer.paintBorder(g);
                int iconY = (Draw.imageHeight(2) + (((Draw.height - Draw.imageHeight(2)) - (Draw.lineHeight(0) / 2)) / 2)) - 5;
                // Icons are placed two-thirds of an icon width apart. With barWidth 160 and an
                // icon 24 wide, the step is 16, giving 10 icons and 10 percent per icon. At 35
                // percent, icons 0 to 2 use frame 2, icon 3 uses frame 1 and the rest use frame 0.
                int iconCount = barWidth / ((Draw.imageWidth(41) << 1) / 3);
                for (int index = 0; index < iconCount; index++) {
                    Draw.drawFrame(g, barX + ((index * Draw.imageWidth(41)) << 1) / 3, iconY, 41, ((percent / (100 / iconCount)) > index ? 2 : (percent / (100 / iconCount)) == index ? 1 : 0));
                }
                Draw.drawText(g, Draw.width / 2, (iconY - Draw.imageHeight(41)) - Draw.lineHeight(0), Strings.lookup(Strings.get(103)), 0, 17, 0, Draw.getColor(31));
                return;
        }
    }

    /**
     * Draws black bars that grow inward from the top and bottom edges, and fills the whole screen
     * on the final step. With a height of 320, 8 steps and step 2, each bar is 320 * 2 / 8 / 2 =
     * 40 pixels tall. At step 0 both bars have zero height.
     */
    public static void drawFade(Graphics g, int kind, int step, int steps) {
        g.setColor(0);
        if (step == steps) {
            g.fillRect(0, 0, Draw.width, Draw.height);
            return;
        }
        int barHeight = 0;
        if (step != 0) {
            barHeight = (((Draw.height * step) / steps) / 2);
        }
        g.fillRect(0, 0, Draw.width, barHeight);
        g.fillRect(0, Draw.height - barHeight, Draw.width, barHeight);
    }

    /**
     * Joins strings 111 and 112 with a line break, adds string 59 after a space, wraps the text to
     * the screen width less 10, and draws the lines centred as a block. The starting y belongs to
     * the last line and the loop works upward. With a height of 320, 3 lines and a line height of
     * 20, the lines are drawn at 180, 160 and 140. An empty result draws nothing.
     */
    public static void drawMessage(Graphics g) {
        GameRenderer.paintBorder(g);
        String[] lines = Strings.wrap(new StringBuffer().append(Strings.get(111)).append("\n").append(Strings.get(112)).append(' ').append(Strings.get(59)).toString(), Draw.font(0), Draw.width - 10);
        int lineHeight = Draw.lineHeight(2);
        int lineStep = Draw.lineHeight(2);
        int y = (Draw.height + (lines.length - 1) * lineHeight) / 2;
        for (int index = lines.length; -1 < --index; y -= lineStep) {
            Draw.drawText(g, Draw.width / 2, y, lines[index], 2, 17, 2, 16777215);
        }
    }
}
