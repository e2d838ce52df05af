import java.util.Vector;

/** Drives a game of dominoes with the handset's keys, as a player would. */
public final class Round {

    private Round() {
    }

    /** To the main menu: from the title by answering the sound question, else as the game menu's "Main menu" does. */
    public static void mainMenu() {
        // Screen 8 is the title, which the sound question answers with SELECT.
        if (Handset.screenId() == 8) {
            Handset.press("SELECT");
        } else if (Handset.screenId() != 6) {
            // Any other screen is left the way the game menu's "Main menu" does it.
            Handset.call("GameMidlet", "handleCommand", 4, 0);
        }
        Handset.waitUntil("the main menu", () -> Handset.screenId() == 6);
    }

    /** The game started, at the main menu, with the tutorial off. */
    public static void atMainMenu() {
        Handset.start();
        mainMenu();
        tutorial(false);
    }

    /** Sets the tutorial as the options screen does (setting 10 and Game.tutorialOn). */
    public static void tutorial(boolean on) {
        Handset.call("GameMidlet", "writeSetting", 10, on ? 1 : 0);
        Handset.set("Game", "tutorialOn", on);
    }

    /** From the main menu: single player, the difficulty picked with left/right, Start. */
    public static void startSinglePlayer(int difficulty) {
        // The previous round's board is kept, so the wait ends only on the new board.
        Object last = Handset.get("Game", "board");
        Handset.choose(Handset.text(30));
        Handset.waitUntil("the single-player setup", () -> Handset.screenId() == 17);
        // Two LEFT presses take the difficulty to 0, and each RIGHT adds one.
        Handset.press("LEFT", "LEFT");
        for (int i = 0; i < difficulty; i++) {
            Handset.press("RIGHT");
        }
        Handset.choose(Handset.text(105));
        waitForRound(last);
    }

    /** From the main menu: two players on one handset. */
    public static void startTwoPlayers() {
        Object last = Handset.get("Game", "board");
        Handset.choose(Handset.text(31));
        waitForRound(last);
    }

    /** Waits for the new round's deal (Game.startRound makes a new board). */
    private static void waitForRound(Object lastBoard) {
        // Dealing can take a while, so this wait allows 20 seconds.
        Handset.waitUntil("the round", () -> Handset.get("Game", "board") != lastBoard && Handset.level() >= 1, 20000);
    }

    public static Object active() {
        return Handset.get("Game", "activePlayer");
    }

    public static Object player(int index) {
        return ((Object[]) Handset.get("Game", "players"))[index];
    }

    public static Vector hand(Object player) {
        return (Vector) Handset.get(player, "items");
    }

    public static int pieces(Object player) {
        return Handset.getInt(player, "pieceCount");
    }

    public static boolean humanTurn() {
        Object active = active();
        // Only GameScreen players are driven by keys. Any other active player counts as the
        // computer.
        return active != null && active.getClass().getName().equals("GameScreen");
    }

    public static boolean message() {
        return Handset.is("Game", "messageShown");
    }

    /** The text of the message box, its lines joined by spaces. */
    public static String messageText() {
        Vector items = (Vector) Handset.get(Handset.get("Game", "messageBox"), "items");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            // Lines come from Strings, ItemDef names and MenuEntry labels. Any other entry adds
            // nothing.
            String[] lines = item instanceof String ? new String[] {(String) item}
                    : item.getClass().getName().equals("ItemDef") ? (String[]) Handset.get(item, "names")
                    : item.getClass().getName().equals("MenuEntry") ? (String[]) Handset.get(item, "labels") : new String[0];
            for (String line : lines) {
                b.append(b.length() > 0 ? " " : "").append(line);
            }
        }
        return b.toString();
    }

    /** True when the text of string id is what the message box shows. */
    public static boolean shows(int id) {
        // Both sides are compared with single spaces: the text's newlines become spaces, runs of
        // spaces collapse and the ends are trimmed.
        return message() && messageText().equals(Handset.text(id).replace('\n', ' ').replaceAll(" +", " ").trim());
    }

    /**
     * One key as a player would press it, once the game waits for one: on the player's own choice
     * (level 4) the first domino that fits is chosen; messages and the placement (level 7) are
     * confirmed with a click, as is the target of an item used for want of a domino that fits
     * (levels 10 to 12). While the computer moves, it only waits.
     */
    public static void step() {
        step(() -> false);
    }

    /** Steps until stop holds; stop is checked again just before each key, while the game waits. */
    public static void until(Handset.Condition stop) {
        // 2000 steps bound the loop, so a stuck round fails with its state instead of hanging.
        for (int i = 0; i < 2000; i++) {
            if (holds(stop)) {
                return;
            }
            step(stop);
        }
        throw new AssertionError("the round did not get there: level " + Handset.level() + ", " + active() + " with "
                + (active() == null ? null : hand(active())) + ", message " + (message() ? messageText() : "none"));
    }

    private static boolean holds(Handset.Condition stop) {
        try {
            return stop.holds();
        } catch (Exception e) {
            // A checked exception from the condition is rethrown unchecked, so callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static void step(Handset.Condition stop) {
        waitForCamera();
        int level = Handset.level();
        boolean shown = message();
        // At level 10 a key counts only while the hint is not closing.
        boolean input = shown || humanTurn() && (level == 4 || level == 7 || level == 11 || level == 12
                || level == 10 && !Handset.is("Hint", "closing"));
        // keys only where the game waits for one, so that the state cannot change under them
        if (!input || level == 14 || Handset.level() != level || message() != shown || holds(stop)) {
            Handset.sleep(100);
            return;
        }
        if (level == 4 && humanTurn() && !shown) {
            // size + 1 moves make a full lap of the hand. If no domino fits, the SELECT below uses
            // whatever is selected, such as an item.
            for (int n = 0; n <= hand(active()).size(); n++) {
                Object item = selected();
                // Dominoes are the entries whose superclass is Piece. Items never match here.
                if (item.getClass().getSuperclass().getName().equals("Piece") && Handset.is(item, "playable")) {
                    break;
                }
                Handset.press("RIGHT");
            }
        }
        Handset.press("SELECT");
    }

    public static Object selected() {
        Object me = active();
        // The player's selected field is an index into its items.
        return hand(me).elementAt(Handset.getInt(me, "selected"));
    }

    /** While the bomb's target is chosen (level 10), keys are not taken until the map stops scrolling. */
    public static void waitForCamera() {
        Handset.waitUntil("the map to stop", () -> Handset.level() != 10 || !Handset.is("Camera", "moving"));
    }

    /** Plays until the round ends (level 14). */
    public static void playToEnd() {
        until(() -> Handset.level() == 14);
    }

    /** Plays until it is the human's choice of a domino or an item (level 4, no message). */
    public static void toOwnChoice() {
        until(() -> Handset.level() == 4 && humanTurn() && !message());
    }

    /** Moves the hand's cursor with right to the first item of the given class. */
    public static Object focus(String className) {
        // The same full lap as step. After it, no entry of the class is in the hand.
        for (int n = 0; n <= hand(active()).size(); n++) {
            if (selected().getClass().getName().equals(className)) {
                return selected();
            }
            Handset.press("RIGHT");
        }
        throw new AssertionError("no " + className + " in the hand");
    }
}
