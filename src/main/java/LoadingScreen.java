/**
 * A Widget that only optionally sets its height on creation.
 */
public final class LoadingScreen extends Widget {
	public LoadingScreen() {
	}

	public LoadingScreen(int height) {
		setHeight(height);
	}
}
