/**
 * Steps a shared selection through Game.targets, skipping targets already in the active player's
 * traps. confirm marks the selected target active and trapped and adds it to those traps once. The
 * static current, index and enabled fields carry this state between calls, and reset clears index
 * and enabled.
 */
public final class Cursor extends Piece2 {

    public static Piece2 current;
    private static int index = -1;
    public static boolean enabled = false;

    public Cursor(int x, int y) {
        super(x, y);
        this.imageIndex = 99;
    }

    public final void update() {
        // The vibrate branch runs only when a human holds at least as many traps as there are
        // targets; every other case goes to level 11.
        if (!(Game.activePlayer.isHuman() && Game.activePlayer.getTraps().size()
                >= Game.targets.size())) {
            GameMidlet.setLevel(11);
        } else {
            DeviceUtil.vibrate(500);
        }
    }

    public final String getName() {
        return Strings.get(125);
    }

    public final String getDescription() {
        return Strings.get(129);
    }

    public static void reset() {
        enabled = false;
        index = -1;
    }

    public static void next() {
        // Wraps from the last target to the first and recurses past trapped ones. Game.targets
        // must be non-empty, since a modulo by zero throws ArithmeticException.
        index = (index + 1) % Game.targets.size();
        current = (Piece2) Game.targets.elementAt(index);
        if (Game.activePlayer.getTraps().contains(current)) {
            next();
        }
    }

    public static void previous() {
        // From -1, as set by reset, or from 0 it wraps to the last target.
        if (index <= 0) {
            index = (Game.targets.size() - 1);
        } else {
            index--;
        }
        current = (Piece2) Game.targets.elementAt(index);
        if (Game.activePlayer.getTraps().contains(current)) {
            previous();
        }
    }

    public static void confirm() {
        SpriteTable.activate(11);
        current.active = true;
        current.trapped = true;
        Game.activePlayer.removeSelected();
        if (!Game.activePlayer.getTraps().contains(current)) {
            Game.activePlayer.getTraps().addElement(current);
        }
        enabled = true;
    }
}
