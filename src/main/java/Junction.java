/**
 * Keeps a grid cell's row and column plus search bookkeeping: a predecessor index, a cost and a
 * depth, all set through the public setters. Three static short tables of index values sit
 * alongside, using -1 entries, and nothing in this class reads them.
 */
public final class Junction {
	public static short[][] neighbors6 = {
			{2, 1, 1, 0, 3, 3},
			{3, 2, -1, 1, 0, -1},
			{3, -1, 2, 1, -1, 0},
			{0, 3, 3, 2, 1, 1},
			{1, 0, -1, 3, 2, -1},
			{1, -1, 0, 3, -1, 2}	
	};
	public static short[][] neighbors4 = {
			{2, 1, 0, 3},
			{3, -1, 1, -1},
			{3, -1, 1, -1},
			{0, 3, 2, 1},
			{1, -1, 3, -1},
			{1, -1, 3, -1}	
	};
	public static short[][] neighborsAlt = {
			{2, 1, 1, 0, 3, 3},
			{3, -1, -1, 1, -1, -1},
			{0, 3, 3, 2, 1, 1},
			{1, -1, -1, 3, -1, -1}	
	};
	private short row;
	private short col;
	private int prev;
	private int cost;
	private int depth;
	
	/**
	 * Starts prev and cost at -1 and depth at 0 until a search assigns them.
	 */
	public Junction(short r, short c) {
		this.row = r;
		this.col = c;
		this.prev = -1;
		this.cost = -1;
		this.depth = 0;
	}

	public final short getRow() {
		return row;
	}

	public final short getCol() {
		return col;
	}

	public final int getPrev() {
		return prev;
	}

	public final int getCost() {
		return cost;
	}

	public final int getDepth() {
		return depth;
	}

	public final void setCost(int cost) {
		this.cost = cost;
	}

	public final void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * Stores an int index, not a reference, so callers following the chain must resolve it
	 * themselves.
	 */
	public final void setPrev(int prev) {
		this.prev = prev;
	}

}
