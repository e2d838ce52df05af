/**
 * Tracks a scrolling view in pixel offsets, with 20 pixels per tile. init centres it on the map.
 * The move methods and centerOn change only the target. updateScroll, called repeatedly, eases the
 * offset toward the target and sets moving.
 */
public final class Camera {
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int targetX = 0;
	public static int targetY = 0;
	public static int originX = 0;
	public static int originY = 0;
	
	public static boolean moving = false;

	public static void init() {
		// Half the screen size in 20-pixel tiles, so offset/20 plus origin gives the tile at
		// screen centre.
		originX = Draw.width / 40;
		originY = Draw.height / 40;
		// Puts the map's middle tile at screen centre, e.g. a 100-wide map with originX 16 gives
		// (50-16)*20 = 680.
		offsetX = (GameMap.width / 2 - originX) * 20;
		offsetY = (GameMap.height / 2 - originY) * 20;
		targetX = offsetX;
		targetY = offsetY;
	}

	public static void moveLeft() {
		// Clamps at 0 instead of stepping to a negative target.
		if (targetX - 20 < 0) {
			targetX = 0;
			return;
		}
		targetX -= 20;
	}

	public static void moveRight() {
		// The target may equal width*20 but never exceed it.
		if (targetX + 20 > GameMap.width * 20) {
			targetX = GameMap.width * 20;
			return;
		}
		targetX += 20;
	}

	public static void moveUp() {
		if (targetY - 20 < 0) {
			targetY = 0;
			return;
		}
		targetY -= 20;
	}

	public static void moveDown() {
		if (targetY + 20 > GameMap.height * 20) {
			targetY = GameMap.height * 20;
			return;
		}
		targetY += 20;
	}

	public static int getTileX() {
		return offsetX / 20 + originX;
	}

	public static int getTileY() {
		return offsetY / 20 + originY;
	}

	/**
	 * Each call closes half the remaining gap using integer division, e.g. 0 toward 20 goes 10,
	 * 15, 17, 18, 19, 20.
	 */
	public static void updateScroll() {
		// Checked before stepping, so moving turns false only on the call after the offset reaches
		// the target.
		if (offsetX == targetX && offsetY == targetY)
			moving = false;
		else
			moving = true;

		// A gap of 1 halves to 0, so without this snap the offset would never arrive.
		if (Math.abs(targetX - offsetX) == 1)
			offsetX = targetX;
		if (Math.abs(targetY - offsetY) == 1)
			offsetY = targetY;
		if (targetX > offsetX)
			offsetX += (targetX - offsetX) / 2;
		if (targetX < offsetX)
			offsetX -= (offsetX - targetX) / 2;
		if (targetY > offsetY)
			offsetY += (targetY - offsetY) / 2;
		if (targetY < offsetY)
			offsetY -= (offsetY - targetY) / 2;
	}

	public static void centerOn(int sx, int sy) {
		// Same formula as init, placing tile (sx, sy) at screen centre.
		targetX = (sx - originX) * 20;
		targetY = (sy - originY) * 20;
	}
}
