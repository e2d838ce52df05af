/**
 * A type id and the icon shown for it.
 */
public final class ItemKind {
    public byte typeId;
    public int iconId;

    public ItemKind(byte typeId) {
        this.typeId = typeId;
        this.iconId = PuzzleGrid.cellInfo[PuzzleGrid.unlockedIndices[typeId]][0];
    }
}
