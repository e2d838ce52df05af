/*
 * Drives an optional more-games screen through a single static MoreGamesPanel that init() creates
 * by class name and fills from text properties. Setup either stores one URL in label, and
 * handleAction later opens it, or counts numbered game entries into operatorIndex and loads six
 * colours, marking the result in currentGameId (0, 2 or -1). handleEvent then adds a menu entry to
 * screen 6, handleAction opens the link or shows the panel, and update, paint and handleKeyAction
 * scroll, draw and navigate it. Any Throwable during init is swallowed, so the panel can stay null
 * or be left partly set up.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Menu with additional midlets.
 */
public final class MoreGamesMenu {

    /**
     * Shared panel for every static method here; it stays null if the class can't be loaded or
     * created, and every public method checks for null before touching it.
     */
    private static MoreGamesPanel moreGames = null;

    /**
     * moreGames menu is visible and active.
     */
    private static boolean visible = false;

    /**
     * Check if more games menu is visible.
     *
     * @return more games menu is active
     */
    public static boolean isActive() {
        // Without a panel the menu is never reported active, whatever visible holds.
        return moreGames != null ? visible : false;
    }

    /**
     * Create menu.
     */
    public static void init() {
        try {
            // Loading by name means a missing MoreGamesPanel class throws ClassNotFoundException,
            // which the catch below absorbs, leaving moreGames null. The field is assigned before
            // the rest of setup, so a later exception leaves a partly set panel in place.
            moreGames = ((MoreGamesPanel) Class.forName("MoreGamesPanel").newInstance());
            if (moreGames != null) {
                // A fresh table is attached before loadProperties runs, and every getText call
                // below depends on it.
                moreGames.properties = new Hashtable<>();
                // When loading fails, the else branch sets currentGameId to -1, and handleEvent
                // then never inserts the menu entry.
                if (moreGames.loadProperties()) {
                    String appName = moreGames.getText("moregames.name");
                    if (appName == null) {
                        // With no configured name, the menu text falls back to the fixed index 89;
                        // otherwise Strings.indexOf looks up the index for the given name.
                        moreGames.selectedIndex = 89;
                    } else {
                        moreGames.selectedIndex = Strings.indexOf(appName, false);
                    }
                    // The single link is looked up in two steps: first the application property
                    // whose key is stored under moregames.url.jad.key, then the plain
                    // moregames.url property.
                    moreGames.label = RecordStoreUtil.getAppProperty(moreGames.getText("moregames.url.jad.key"));
                    if (moreGames.label == null) {
                        moreGames.label = moreGames.getText("moregames.url");
                    }
                    if (moreGames.label != null) {
                        // Single-link mode: currentGameId 0 makes handleEvent insert action 24577.
                        // It is set only when the link is an http URL or the panel is not active.
                        if (MoreGamesPanel.isHttpUrl(moreGames.label) || !moreGames.isActive) {
                            moreGames.currentGameId = 0;
                        }
                    } else {
                        // The hook flag must be exactly the string "true" to turn on isActive,
                        // which filters games by whether they have links.
                        if ((moreGames.getText("moregames.hook.images.and.link") != null) &&
                                (moreGames.getText("moregames.hook.images.and.link").equals("true"))) {
                            moreGames.isActive = true;
                        }
                        int unlinked = 0;
                        int game = 0;
                        // The pre-increment probes game 1, 2, 3 and so on, stopping at the first
                        // missing name, and operatorIndex grows by one per game. For active
                        // panels, unlinked counts the games where neither the JAD-key link nor the
                        // direct link is an http URL.
                        while (moreGames.getText(("moregames.game." + (++game) + ".name")) != null) {
                            // The property named by the game's link.jad.key entry is itself used
                            // as a key, so this is a two-level lookup.
                            String jadLink = moreGames.getText(moreGames.getText(("moregames.game." + game + ".link.jad.key")));
                            if (moreGames.isActive && !MoreGamesPanel.isHttpUrl(jadLink) &&
                                    !MoreGamesPanel.isHttpUrl(moreGames.getText(("moregames.game." + game + ".link")))) {
                                unlinked++;
                            }
                            moreGames.operatorIndex++;
                        }
                        // If every counted game lacks a link on an active panel, operatorIndex
                        // drops to 0. Since label is null here, handleEvent then inserts nothing.
                        if ((unlinked == moreGames.operatorIndex) && moreGames.isActive) {
                            moreGames.operatorIndex = 0;
                        } else {
                            if (moreGames.getText("moregames.operator.name") != null) {
                                // The operator page takes one extra slot after the games. For
                                // example, 3 games plus an operator name give operatorIndex 4, and
                                // paint uses the operator colours when gameIndex is 4.
                                moreGames.operatorIndex++;
                            }
                            if (moreGames.getText("moregames.text.visit") != null) {
                                moreGames.title = moreGames.getText("moregames.text.visit");
                            }
                            if (moreGames.getText("moregames.text.back") != null) {
                                moreGames.description = moreGames.getText("moregames.text.back");
                            }
                            if (moreGames.getText("moregames.device.platformrequest") != null) {
                                moreGames.hasBrowser = moreGames.getText("moregames.device.platformrequest").equals("true");
                            }
                            if (moreGames.getText("moregames.text.exitapp") != null) {
                                // isVisible only records that an exit-app text exists.
                                // handleKeyAction then shows that text instead of opening a link.
                                moreGames.isVisible = true;
                            }
                            if (moreGames.isActive) {
                                // Moves gameIndex forward to the first entry whose getGameLink is
                                // non-null, so an active panel starts on a linked game.
                                while (moreGames.getGameLink(moreGames.gameIndex) == null) {
                                    moreGames.gameIndex++;
                                }
                            }
                            String color = moreGames.getText("moregames.color.game.bg");
                            if (color != null) {
                                // Colours are hex strings, so "FF0000" becomes 0xFF0000. A
                                // malformed value throws NumberFormatException, which ends init
                                // through the outer catch, leaving later slots unset and
                                // currentGameId not set to 2. Slots 0 and 1 hold the game
                                // background and text colours, 2 and 3 the operator page with a
                                // browser, and 4 and 5 the operator page without one.
                                moreGames.keyCodes[0] = Integer.parseInt(color, 16);
                            } else {
                                moreGames.keyCodes[0] = 0x000000;
                            }
                            color = moreGames.getText("moregames.color.game.desc");
                            if (color != null) {
                                moreGames.keyCodes[1] = Integer.parseInt(color, 16);
                            } else {
                                moreGames.keyCodes[1] = 0xFFFFFF;
                            }
                            color = moreGames.getText("moregames.color.operator.bg");
                            if (color != null) {
                                moreGames.keyCodes[2] = Integer.parseInt(color, 16);
                            } else {
                                moreGames.keyCodes[2] = 0x000000;
                            }
                            color = moreGames.getText("moregames.color.operator.desc");
                            if (color != null) {
                                moreGames.keyCodes[3] = Integer.parseInt(color, 16);
                            } else {
                                moreGames.keyCodes[3] = 0xFFFFFF;
                            }
                            color = moreGames.getText("moregames.color.na.bg");
                            if (color != null) {
                                moreGames.keyCodes[4] = Integer.parseInt(color, 16);
                            } else {
                                moreGames.keyCodes[4] = 0x000000;
                            }
                            color = moreGames.getText("moregames.color.na.desc");
                            if (color != null) {
                                moreGames.keyCodes[5] = Integer.parseInt(color, 16);
                            } else {
                                moreGames.keyCodes[5] = 0xFFFFFF;
                            }
                            // Value 2 marks list mode, and handleEvent then inserts action 24578.
                            moreGames.currentGameId = 2;
                        }
                    }
                } else {
                    moreGames.currentGameId = -1;
                }

            }
        } catch (Throwable t) {
        }
    }

    /**
     * Command 1 opens the single link if it is non-empty and hides the menu. Any other command
     * rebuilds the layout and shows the panel.
     */
    public static void handleAction(int command, int id) {
        if (moreGames != null) {
            switch (command) {
                case 1:
                    if ((moreGames.label != null) && (moreGames.label.length() != 0)) {
                        DeviceUtil.openUrl(moreGames.label);
                    }
                    visible = false;
                    break;

                default:
                    moreGames.initLayout();
                    visible = true;
            }
        }
    }

    /**
     * Adds the more games entry to the menu of screen 6.
     *
     * @param currentScreen current screen
     */
    public static void handleEvent(ScreenManager currentScreen) {
        if (moreGames != null) {
            // A null screen or failed property loading (-1) means no entry is added.
            if (currentScreen == null || moreGames.currentGameId == -1) {
                return;
            }
            // The entry is offered only when there is a single link or at least one list slot.
            if (moreGames.label != null || moreGames.operatorIndex != 0) {
                if (currentScreen.screenId == 6) {
                    // The entry goes first in an empty menu and second otherwise, so an existing
                    // first item stays on top.
                    int position = currentScreen.getItemCount();
                    if (position > 0) {
                        position = 1;
                    }
                    // a single link and a game list use different actions
                    if (moreGames.currentGameId == 0) {
                        currentScreen.insertItem(new MenuItem(moreGames.selectedIndex, 24577), position);
                        return;
                    }
                    currentScreen.insertItem(new MenuItem(moreGames.selectedIndex, 24578), position);
                }
            }
        }
    }

    /**
     * Update menu.
     */
    public static void update() {
        if (moreGames != null) {
            // scrollLimit acts as a start delay that counts down by 100 per call. For example,
            // from 300 it takes three calls to reach 0, and the fourth call starts scrolling. It
            // also keeps counting down while there is no wrapped text.
            if (moreGames.wrappedLines != null && moreGames.scrollLimit <= 0) {
                // scroll only text that does not fit into the area
                if (moreGames.wrappedLines.length * Draw.lineHeight(2) > moreGames.textY) {
                    moreGames.scrollOffset++;
                }
            } else {
                moreGames.scrollLimit -= 100;
            }
        }
    }

    /**
     * Reset menu.
     */
    public static void reset() {
        if (moreGames != null) {
            moreGames.initLayout();
        }
    }

    /**
     * Paint menu.
     *
     * @param graphics target graphics
     */
    public static void paint(Graphics graphics) {
        if (moreGames != null) {
            Draw.resetClip(graphics);
            // The game colours are the default; the operator page below repaints over them with
            // slot 2 and 3 or slot 4 and 5 colours, depending on hasBrowser.
            Draw.fillScreen(graphics, moreGames.keyCodes[0]);
            graphics.setColor(moreGames.keyCodes[1]);
            if (!moreGames.isDetail) {
                if (moreGames.getText("moregames.operator.name") != null && moreGames.gameIndex == moreGames.operatorIndex) {
                    if (moreGames.hasBrowser) {
                        Draw.fillScreen(graphics, moreGames.keyCodes[2]);
                        graphics.setColor(moreGames.keyCodes[3]);
                    } else {
                        Draw.fillScreen(graphics, moreGames.keyCodes[4]);
                        graphics.setColor(moreGames.keyCodes[5]);
                    }
                    if (moreGames.gameIcon != null) {
                        // Anchor 40 is RIGHT|BOTTOM, so the operator image sits in the lower right
                        // corner, above the soft key row. Elsewhere anchor 17 (HCENTER|TOP)
                        // centres the game image at the top.
                        graphics.drawImage(moreGames.gameIcon, Draw.width, Draw.height - moreGames.softkeyHeight, 40);
                    }
                } else if (moreGames.gameIcon != null) {
                    graphics.drawImage(moreGames.gameIcon, Draw.width >> 1, 5, 17);
                }
            }
            // Only text that wraps to more than one line is drawn by this block.
            if (moreGames.wrappedLines != null && moreGames.wrappedLines.length > 1) {
                int lineHeight = Draw.lineHeight(2);
                int count = moreGames.wrappedLines.length + 2;
                int y = moreGames.bannerHeight - moreGames.scrollOffset % lineHeight;
                int line = moreGames.scrollOffset / lineHeight % count;
                graphics.setClip(moreGames.iconWidth, moreGames.bannerHeight, moreGames.textWidth, moreGames.textY);
                graphics.setFont(Draw.font(2));
                for (int row = 0; row < count; row++) {
                    if (line < moreGames.wrappedLines.length) {
                        Draw.drawText(graphics, Draw.width >> 1, y, moreGames.wrappedLines[line], 2, 17, 0, moreGames.keyCodes[1]);
                    }
                    y += lineHeight;
                    if (++line >= count) {
                        line = 0;
                    }
                }
            }
            // The left soft key shows only when the current entry has a link, either a direct link
            // or a JAD key that resolves. On the operator page it depends on hasBrowser, and in
            // detail view it needs a browser.
            boolean linked = false;
            if (moreGames.getText("moregames.game." + moreGames.gameIndex + ".link") != null) {
                linked = true;
            }
            String jadKey = moreGames.getText("moregames.game." + moreGames.gameIndex + ".link.jad.key");
            if (jadKey != null && moreGames.getText(jadKey) != null) {
                linked = true;
            }
            if (moreGames.getText("moregames.operator.link") != null && moreGames.gameIndex == moreGames.operatorIndex) {
                linked = moreGames.hasBrowser;
            }
            if (moreGames.isDetail && !moreGames.hasBrowser) {
                linked = false;
            }
            // Counts the entries that can be browsed. When active, only indices 0 to operatorIndex
            // with a non-null getGameLink are counted, and this decides whether the arrows are
            // drawn.
            int games = moreGames.operatorIndex;
            if (moreGames.isActive) {
                games = 0;
                for (int game = 0; game <= moreGames.operatorIndex; game++) {
                    if (moreGames.getGameLink(game) != null) {
                        games++;
                    }
                }
            }
            // left and right arrows
            if (moreGames.softkeyIcons != null && games > 1 && moreGames.operatorIndex > 1 && !moreGames.isDetail) {
                graphics.setClip(0, 0, moreGames.softkeyWidth, Draw.height);
                graphics.drawImage(moreGames.softkeyIcons, -(5 * moreGames.softkeyWidth), (Draw.height >> 1) - (moreGames.softkeyHeight >> 1), 20);
                graphics.setClip(Draw.width - moreGames.softkeyWidth, 0, moreGames.softkeyWidth, Draw.height);
                graphics.drawImage(moreGames.softkeyIcons, Draw.width - moreGames.softkeyWidth - 4 * moreGames.softkeyWidth,
                        (Draw.height >> 1) - (moreGames.softkeyHeight >> 1), 20);
            }
            // soft key labels
            if (linked && moreGames.softkeyIcons != null) {
                graphics.setClip(0, Draw.height - moreGames.softkeyHeight, moreGames.softkeyWidth, moreGames.softkeyHeight);
                // Frame 0 of the strip is the left soft key; frame 1, drawn below, is the right
                // one.
                graphics.drawImage(moreGames.softkeyIcons, 0 * moreGames.softkeyWidth, Draw.height - moreGames.softkeyHeight, 20);
            } else if (linked && moreGames.softkeyIcons == null && moreGames.title != null) {
                graphics.setClip(0, Draw.height - moreGames.softkeyHeight, Draw.width, moreGames.softkeyHeight);
                graphics.drawString(moreGames.title, 0, Draw.height, 36);
            }
            // With icons present, the right soft key is drawn and painting stops; the text labels
            // are used only when there is no strip.
            if (moreGames.softkeyIcons != null) {
                graphics.setClip(Draw.width - moreGames.softkeyWidth, Draw.height - moreGames.softkeyHeight, moreGames.softkeyWidth,
                        moreGames.softkeyHeight);
                graphics.drawImage(moreGames.softkeyIcons, Draw.width - moreGames.softkeyWidth - 1 * moreGames.softkeyWidth,
                        Draw.height - moreGames.softkeyHeight, 20);
                return;
            }
            if (linked && moreGames.softkeyIcons == null && moreGames.title != null) {
                graphics.setClip(0, Draw.height - moreGames.softkeyHeight, Draw.width, moreGames.softkeyHeight);
                // Anchor 40 right-aligns the back text at the bottom edge. It is drawn only under
                // the same linked-and-title condition as the left label.
                graphics.drawString(moreGames.description, Draw.width, Draw.height, 40);
            }
        }
    }

    /**
     * MoreGames menu input event handler.
     *
     * @param command key command
     * @param manageRepaints unused
     * @return whether the command was handled
     */
    public static boolean handleKeyAction(int command, boolean manageRepaints) {
        if (moreGames == null) {
            return false;
        }
        boolean handled;
        // Detail view handles two commands: 7 opens the current entry if a browser is available,
        // and 8 clears the text layout fields and returns to the list.
        if (moreGames.isDetail) {
            switch (command) {
                case 7:
                    if (moreGames.hasBrowser) {
                        moreGames.openGameLink(moreGames.gameIndex);
                        handled = true;
                        break;
                    }
                    handled = false;
                    break;
                case 8:
                    moreGames.textY = 0;
                    moreGames.textWidth = 0;
                    moreGames.bannerHeight = 0;
                    moreGames.iconWidth = 0;
                    moreGames.wrappedLines = null;
                    moreGames.isDetail = false;
                    moreGames.initLayout();
                    handled = true;
                    break;
                default:
                    handled = false;
                    break;
            }
        } else {
            switch (command) {
                case 3:
                    if (moreGames.isActive) {
                        // Steps back, skipping entries without a link. Dropping below 0 restarts
                        // at operatorIndex + 1, so the next decrement tests operatorIndex.
                        while (moreGames.getGameLink(--moreGames.gameIndex) == null) {
                            if (moreGames.gameIndex < 0) {
                                moreGames.gameIndex = moreGames.operatorIndex + 1;
                            }
                        }
                    } else if (moreGames.gameIndex > 1) {
                        // Without filtering, indices run from 1 to operatorIndex, and stepping
                        // back from 1 wraps to operatorIndex.
                        moreGames.gameIndex--;
                    } else {
                        moreGames.gameIndex = moreGames.operatorIndex;
                    }
                    moreGames.initLayout();
                    handled = true;
                    break;
                case 4:
                    if (moreGames.isActive) {
                        // Steps forward, skipping entries without a link. Passing operatorIndex
                        // resets to 0, so the next pre-increment tests index 1.
                        while (moreGames.getGameLink(++moreGames.gameIndex) == null) {
                            if (moreGames.gameIndex > moreGames.operatorIndex) {
                                moreGames.gameIndex = 0;
                            }
                        }
                    } else if (moreGames.gameIndex < moreGames.operatorIndex) {
                        moreGames.gameIndex++;
                    } else {
                        // Stepping forward from operatorIndex wraps to 1, matching the backward
                        // wrap.
                        moreGames.gameIndex = 1;
                    }
                    moreGames.initLayout();
                    handled = true;
                    break;
                case 7:
                    if (moreGames.operatorIndex > 0) {
                        // When the operator page is the only slot and there is no browser, the
                        // command is consumed without doing anything. Otherwise the exit-app text
                        // takes priority over opening the link.
                        if (moreGames.getText("moregames.operator.name") != null && moreGames.operatorIndex == 1) {
                            if (!moreGames.hasBrowser) {
                                handled = true;
                                break;
                            }
                            if (moreGames.isVisible) {
                                moreGames.setText(moreGames.getText("moregames.text.exitapp"));
                            } else {
                                moreGames.openGameLink(moreGames.gameIndex);
                            }
                        } else if (moreGames.hasBrowser) {
                            if (moreGames.isVisible) {
                                moreGames.setText(moreGames.getText("moregames.text.exitapp"));
                            } else {
                                moreGames.openGameLink(moreGames.gameIndex);
                            }
                        } else {
                            // Without a browser, game entries show the no-browser text, while the
                            // operator page consumes the command silently.
                            if (moreGames.getText("moregames.operator.name") != null
                                    && moreGames.operatorIndex == moreGames.gameIndex) {
                                handled = true;
                                break;
                            }
                            moreGames.setText(moreGames.getText("moregames.text.nobrowser"));
                        }
                    }
                    handled = true;
                    break;
                case 8:
                    // Leaving the list only hides the menu; gameIndex is kept for the next time it
                    // is shown.
                    visible = false;
                    handled = true;
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        boolean result = handled;
        if (!handled && moreGames != null && command == 8 && visible) {
            visible = false;
            result = true;
        }
        return result;
    }

}
