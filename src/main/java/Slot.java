/**
 * Text widget whose text comes from KeyInput.formatEntry of slotId and value.
 */
public final class Slot extends TextWidget {

    public Slot(int slotId, int value, int labelCode) {
        super(KeyInput.formatEntry(slotId, value), labelCode);
    }
}
