/**
 * Holds an item id, its flag bits and its name strings.
 */
public final class ItemDef {
  public int id;
  
  public short flags;
  
  public String[] names;
  
  public ItemDef(int id, short flag, String[] labels) {
    this.id = id;
    this.flags = flag;
    this.names = labels;
  }
}
