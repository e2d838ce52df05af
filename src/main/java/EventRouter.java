/**
 * Key codes 9 and 11 both re-randomize clouds; others do nothing.
 */
public final class EventRouter {
	public static void dispatch(int key) {
		switch (key) {
		case 9: {
			GameRenderer.randomizeClouds();
			break;
		}
		case 11: {
			GameRenderer.randomizeClouds();
		}
		}
	}
}
