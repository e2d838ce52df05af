/*
 * Keeps one player's collection of sprites: Piece items, which pieceCount counts, Piece2 items
 * such as hints or rotators, a selection index and a trap list. Subclasses supply the turn logic
 * through the abstract choose, paint, key and level methods. The final methods here keep
 * pieceCount in step with the list, reorder it, work out which pieces can be played, draw from the
 * shared Game.pool and decide a win. Several of them read and write static state in Game and
 * PairMatcher.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Menu {
    
    protected Vector items;
    protected int selected;
    /**
     * Number of Piece instances in items; addItem and the remove methods keep it in step, and
     * sortItems recomputes it.
     */
    private int pieceCount;
    /**
     * Number of playable pieces found by the last sortItems.
     */
    protected int markedCount;
    protected Vector traps;
    private boolean flagged;
    private int status;
    protected boolean ready = false;
    private boolean hidden = false;
    
    protected Menu() {
        clear();
    }
    
    public final Vector getItems() {
        return items;
    }
    
    public final int getSelected() {
        return selected;
    }
    
    public final int getStatus() {
        return status;
    }
    
    public final boolean isFlagged() {
        return flagged;
    }
    
    public final Vector getTraps() {
        return traps;
    }
    
    public final boolean isReady() {
        return ready;
    }
    
    public final int getPieceCount() {
        return pieceCount;
    }
    
    public final boolean isHidden() {
        return hidden;
    }
    
    public final void setFlagged(boolean v) {
        flagged = v;
    }
    
    public final void setStatus(int v) {
        status = v;
    }
    
    public final void setHidden(boolean v) {
        hidden = v;
    }
    
    public final void addItem(Sprite item) {
        if (item instanceof Piece) {
            ++pieceCount;
        }
        items.addElement(item);
    }

    public final void removeSelected() {
        if (items.elementAt(selected) instanceof Piece) {
            --pieceCount;
        }
        items.removeElementAt(selected);
    }
    
    public final void removeItem(Sprite item) {
        items.removeElement(item);
        if (item instanceof Piece) {
            --pieceCount;
        }
    }
    
    /**
     * Wraps past the end, so with 3 items index 2 becomes 0. The list must not be empty, since the
     * modulo divides by its size.
     */
    public final void selectNext() {
        selected = (selected + 1) % items.size();
    }
    
    /**
     * From 0 it wraps to the last index; otherwise it steps back by one.
     */
    public final void selectPrevious() {
        if (selected > 0) {
            selected = (selected - 1) % items.size();
        } else {
            selected = items.size() - 1;
        }
    }
    
    /**
     * Rebuilds items as unplayable pieces, then playable pieces, then Piece2 items; other sprites
     * are dropped. Example: [playable P1, E1, unplayable P2] becomes [P2, P1, E1] with markedCount
     * 1, pieceCount 2 and selected 1, the last piece. With no pieces, selected becomes -1.
     */
    public final void sortItems() {
        Vector pieces = new Vector(), initItems = new Vector(), enemies = new Vector();
        for (int i = 0; i < items.size(); ++i) {
            Sprite item = (Sprite) items.elementAt(i);
            if (item instanceof Piece) {
                Piece p = (Piece) item;
                if (p.playable) {
                    pieces.addElement(p);
                } else {
                    initItems.addElement(p);
                }
            } else if (item instanceof Piece2) {
                enemies.addElement(item);
            }
        }
        items = new Vector();
        for (int i = 0; i < initItems.size(); ++i) {
            items.addElement(initItems.elementAt(i));
        }
        for (int i = 0; i < pieces.size(); ++i) {
            items.addElement(pieces.elementAt(i));
        }
        markedCount = pieces.size();
        pieceCount = initItems.size() + pieces.size();
        selected = items.size() - 1;
        for (int i = 0; i < enemies.size(); ++i) {
            items.addElement(enemies.elementAt(i));
        }
    }
    
    /**
     * Marks each Piece playable when fits() holds and resets it, and the result is true when any
     * fits. If none fits, two fallbacks can still return true. With a Hint present and more than
     * one PairMatcher candidate, a piece whose first or second type id matches the parent's cell
     * type at a candidate's joint row counts. With an AdRotator present, a hidden next player
     * counts. Cursor and ActionItem never trigger a fallback.
     */
    public final boolean markPlayable() {
        boolean found = false, hasHint = false, hasAdRotator = false;
        for (int i = 0; i < this.items.size(); ++i) {
            Sprite item = (Sprite) this.items.elementAt(i);
            if (item instanceof Piece) {
                Piece p = (Piece) item;
                p.playable = false;
                if (p.fits()) {
                    found = true;
                    p.playable = true;
                }
                p.reset();
            }
            if (item instanceof Piece2) {
                Piece2 enemy = (Piece2)item;
                if (!(enemy instanceof Cursor) && !(enemy instanceof ActionItem)) {
                    if (enemy instanceof Hint) {
                        hasHint = true;
                    } else if (enemy instanceof AdRotator) {
                        hasAdRotator = true;
                    }
                }
            }
        }
        if (hasHint && !found && PairMatcher.items.size() > 1) {
            for (int i = 0; i < PairMatcher.items.size(); ++i) {
                Piece piece = (Piece) PairMatcher.items.elementAt(i);
                boolean needsCheck = false;
                // A candidate is skipped only when it is special and has fewer than 3 filled
                // cells.
                if (!piece.isSpecial() || piece.getFilledCount() >= 3) {
                    needsCheck = true;
                }
                if (needsCheck) {
                    Piece parentPiece = piece.parent;
                    short cell = ((Piece) PairMatcher.items.elementAt(i)).joint.getRow();
                    for (int j = 0; j < this.items.size(); ++j) {
                        Sprite item = (Sprite) this.items.elementAt(j);
                        if (item instanceof Piece) {
                            Piece p2 = (Piece) item;
                            if (parentPiece.getCellType(cell) == p2.getFirstType().typeId || parentPiece.getCellType(cell) == p2.getSecondType().typeId) {
                                found = true;
                            }
                        }
                    }
                }
            }
        }
        if (hasAdRotator && !found && Game.getNextPlayer().hidden) {
            found = true;
        }
        return found;
    }

    public abstract void proceed(int level);
    
    public abstract void chooseFromHand();
    
    public abstract void choosePlace();

    public final void clear() {
        items = new Vector(7);
        selected = 0;
        pieceCount = 0;
        markedCount = 0;
        flagged = false;
        traps = new Vector();
        ready = false;
    }
    
    /**
     * A pending win request counts once for the human side and a lose request once for the other
     * side, and each flag is cleared when used. Otherwise the side has won when it holds no
     * pieces.
     */
    public final boolean hasWon() {
        if (Game.winRequested && isHuman()) {
            Game.winRequested = false;
            return true;
        }
        if (Game.loseRequested && !isHuman()) {
            Game.loseRequested = false;
            return true;
        }
        if (pieceCount == 0) {
            return true;
        }
        return false;
    }
    
    public abstract boolean isHuman();

    public abstract void chooseBombTarget();
    
    public abstract void chooseSwap();
    
    public abstract void chooseTrapTarget();
    
    public abstract void paintTurn(Graphics g, int level);
    
    public abstract boolean handleKey(int level, int key);
    
    public abstract void enterLevel(int level, int previousLevel);
    
    /**
     * Treats every non-Piece2 item as a Piece and picks the special one with the largest first
     * type id, selecting it both here and in Game.selected. Ties keep the earliest. Returns -1 and
     * leaves the selection alone when there is none.
     */
    public final int findHighestPriority() {
        byte best = -1;
        for (int i = 0; i < items.size(); ++i) {
            Sprite item = (Sprite) items.elementAt(i);
            if (!(item instanceof Piece2)) {
                Piece p = (Piece) item;
                if (p.isSpecial() && p.getFirstType().typeId > best) {
                    best = p.getFirstType().typeId;
                    selected = i;
                    Game.selected = p;
                }
            }
        }
        return best;
    }
    
    /**
     * With an empty pool, the round is finished when the next player has nothing playable.
     * Otherwise one random piece moves from the pool into this menu and becomes selected; it is
     * marked playable if it fits, and drawnFits reports whether it does.
     */
    public final void pickRandomItem() {
        if (Game.pool.size() == 0) {
            Game.roundFinished = !Game.getNextPlayer().markPlayable();
            Game.drawnFits = false;
            return;
        }
        Piece p = (Piece) Game.pool.elementAt(RecordStoreUtil.randomBelow(Game.pool.size()));
        Game.pool.removeElement(p);
        addItem(p);
        SpriteTable.activate(13);
        selected = items.size() - 1;
        if (p.fits()) {
            Game.drawnFits = true;
            p.playable = true;
        }else{
            Game.drawnFits = false;
        }
    }
    
    /**
     * Advances the round when the selected piece has at least one match candidate.
     */
    public static void refreshMenus() {
        if (PairMatcher.findCandidates(Game.selected) > 0) {
            Game.advanceRound();
        }
    }
    
    /**
     * Takes a Piece2 off the map and the target list, hides it and keeps it in items.
     */
    public final void moveToOverlay(Piece2 enemy) {
        GameMap.removeUnit(enemy);
        Game.targets.removeElement(enemy);
        enemy.visible = false;
        items.addElement(enemy);
    }
    
    public final void activateSelected() {
        ((Sprite) items.elementAt(selected)).choose();
    }
    
    public static void abortMenu() {
        Game.turnConfirmed = true;
    }
}
