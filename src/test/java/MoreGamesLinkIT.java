import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** Opening a game of the more-games list hands its link to the handset's browser, then the game exits. */
public class MoreGamesLinkIT {

    @Test
    public void openingALinkHandsItToThePlatformAndExits() {
        List<String> messages = new Vector<String>();
        // The listener is added before start, so the platform request is not missed.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        Handset.start();
        Round.mainMenu();
        Handset.choose(Handset.text(89));
        // RIGHT moves to the second game, and SOFT1 opens it.
        Handset.press("RIGHT");
        Handset.press("SOFT1");
        Handset.waitUntil("the platform request", () -> messages.toString().contains("http://example.com/solitaire"));
        Handset.waitUntil("the game ends", () -> !Handset.is("GameMidlet", "running"));
    }
}
