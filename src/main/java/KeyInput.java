/**
 * Turns raw key-code press and release events into per-frame game-key actions. setKey records
 * events in the newKeys and latched bitmasks, using a bit index from the position of the code in
 * GameKeys.codes. update is called once per frame: it folds those events into mask, maps mask onto
 * game keys through the masks in GameKeys.pairs, and passes presses, repeats and double taps to
 * GameMidlet.handleKey until a call returns true. formatEntry builds display text from
 * GameKeys.groups.
 */
public final class KeyInput {

    private static int dirty;
    private static int state;
    private static int mask;
    private static int newKeys;
    private static int latched;
    private static int activeKeys;
    private static int prevActive;

    static {
        KeyInput.mask = 0;
        KeyInput.newKeys = 0;
        KeyInput.latched = 0;
        KeyInput.activeKeys = 0;
        KeyInput.prevActive = 0;
    }

    public static void markDirty() {
        KeyInput.dirty = 1;
        KeyInput.state = KeyInput.dirty;
    }

    public static void update() {
        if (KeyInput.state != KeyInput.dirty) {
            KeyInput.state = KeyInput.dirty;
        }
        KeyInput.prevActive = KeyInput.activeKeys;
        KeyInput.activeKeys = 0;
        // New presses join the held set before releases are applied, so a key pressed and released
        // between two updates is still seen as pressed for one frame.
        KeyInput.mask |= KeyInput.newKeys;
        if (KeyInput.latched != 0) {
            final int stillHeld = KeyInput.latched & KeyInput.mask;
            KeyInput.latched = stillHeld;
            // Latched bits that were not pressed again since the last update leave mask now.
            // Example: with latched=1, mask=1 and newKeys=1, cleared is 0, so the key stays
            // pressed this frame. On the next update newKeys is 0, so cleared is 1 and mask
            // becomes 0.
            final int cleared = stillHeld & KeyInput.mask & ~KeyInput.newKeys;
            KeyInput.latched = (stillHeld & ~cleared);
            KeyInput.mask &= ~cleared;
        }
        KeyInput.newKeys = 0;
        final int currentMask = KeyInput.mask;
        // Each entry in GameKeys.pairs holds three ints: flags, last press time and key mask.
        int i = GameKeys.pairs.length;
        boolean handled;
        do {
            // Game keys are scanned from the last pairs entry down to index 0, and scanning stops
            // at the first handler that returns true.
            i -= 3;
            if (i < 0) {
                return;
            }
            final int key = i / 3;
            handled = false;
            // A key held last frame counts as a repeat only if it has not since been released or
            // latched.
            final int wasActive = ((KeyInput.prevActive & 1 << key) != 0x0 && (KeyInput.latched & 1 << key) == 0x0) ? 1 : 0;
            final int keyFlags = GameKeys.pairs[i];
            final int keyMask = GameKeys.pairs[i + 2];
            int pressed = 0;
            if ((keyMask & currentMask) != 0x0) {
                pressed = 1;
            }
            if (pressed != 0) {
                KeyInput.activeKeys |= 1 << key;
                if (wasActive != 0) {
                    if ((keyFlags & 0x2) != 0x0) {
                        handled = GameMidlet.handleKey(key, false, true);
                    }
                } else {
                    boolean doubleTap = false;
                    final int elapsedTime = GameMidlet.elapsedTime;
                    // A repeated press within 500 ms, unless another key was pressed since
                    if ((keyFlags & 0x4) != 0x0) {
                        final int lastPress = GameKeys.pairs[i + 1];
                        doubleTap = elapsedTime - lastPress <= 500;
                        if (doubleTap) {
                            int length = GameKeys.pairs.length;
                            while (true) {
                                length -= 3;
                                if (length < 0) {
                                    break;
                                }
                                // A later press recorded on any entry whose mask does not share
                                // bits with this key cancels the double tap.
                                if (GameKeys.pairs[length + 1] > lastPress && (GameKeys.pairs[length + 2] & keyMask) == 0x0) {
                                    doubleTap = false;
                                    break;
                                }
                            }
                        }
                    }
                    // Every new press stamps the time, even when no handler runs, so it can serve
                    // as the reference for the next double tap.
                    GameKeys.pairs[i + 1] = elapsedTime;
                    if ((keyFlags & 0x1) != 0x0 || doubleTap) {
                        handled = GameMidlet.handleKey(key, doubleTap, false);
                    }
                }
            }
        } while (!handled);
        // This is reached only after a handler returns true. Latching every held key makes the
        // next update clear it, so one physical press is not handled again.
        latchPending();
    }

    public static void setKey(final int keyCode, final boolean pressed) {
        int i = GameKeys.codes.length;
        int index;
        while (true) {
            i -= 2;
            if (i < 0) {
                index = -1;
                break;
            }
            if (GameKeys.codes[i] == keyCode) {
                // GameKeys.codes holds two ints per entry, so halving the matching index gives the
                // bit used in the masks.
                index = i >> 1;
                break;
            }
        }
        if (index != -1) {
            if (pressed) {
                // Keys already held are latched first, so a new press ends handling of the
                // previous ones.
                latchPending();
                KeyInput.dirty = 1;
                KeyInput.newKeys |= 1 << index;
                return;
            }
            // A release only latches the bit. The next update removes it from mask.
            KeyInput.latched |= 1 << index;
        }
    }

    public static void latchPending() {
        KeyInput.latched |= (KeyInput.mask | KeyInput.newKeys);
    }

    /**
     * Joins the strings for the group's ids with ", ", adds ":\n" and the label unless labelId is
     * -1, and ends with two newlines.
     */
    public static String formatEntry(final int groupIndex, final int labelId) {
        StringBuffer buffer = new StringBuffer();
        final int[] array = GameKeys.groups[groupIndex];
        for (int length = array.length, j = 0; j < length; ++j) {
            buffer = buffer.append(Strings.get(array[j]));
            if (j + 1 < length) {
                buffer = buffer.append(',').append(' ');
            }
        }
        if (labelId != -1) {
            buffer = buffer.append(':').append('\n').append(Strings.get(labelId));
        }
        return buffer.append('\n').append('\n').toString();
    }

}
