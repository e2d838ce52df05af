/*
 * Builds a screen from a binary stream: a one-byte entry count, then, for each entry, a type code
 * byte and one ignored byte, followed by that type's int fields. Codes 1 to 3 set the screen's
 * title and its left and menu command triples directly. Codes 101 to 113 each build one widget,
 * and the widget is appended to the screen in stream order.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class EntityReader {
	protected static void readEntities(ScreenManager screen, DataInputStream stream) throws IOException {
		// readByte is signed, so a count byte above 127 comes back negative and the loop body
		// never runs.
		byte count = (byte) stream.readByte();
		for (int i = 0; i < count; i++) {
			int eventCode = stream.readByte();
			// The second header byte is read and discarded so the following ints line up.
			stream.readByte();
			Widget item = null;
			switch (eventCode) {
			case 1: {
				screen.setTitle(Strings.get(stream.readInt()));
				break;
			}
			case 2: {
				screen.leftCommandType = stream.readInt();
				screen.leftCommand = stream.readInt();
				screen.leftCommandArg = stream.readInt();
				break;
			}
			case 3: {
				screen.menuCommandType = stream.readInt();
				screen.menuCommand = stream.readInt();
				screen.menuCommandArg = stream.readInt();
				break;
			}
			case 101: {
				int id = stream.readInt();
				int type = stream.readInt();
				int indent = stream.readInt();
				item = new MenuItem(id, type, indent);
				break;
			}
			case 104: {
				int id = stream.readInt();
				// Each field is stored as a full int, but only its low 8 bits survive the byte
				// cast; the same holds for the other byte and short casts below.
				byte targetNext = (byte) stream.readInt();
				byte targetPrev = (byte) stream.readInt();
				byte settingId = (byte) stream.readInt();
				item = new Toggle(id, targetNext, targetPrev, settingId);
				break;
			}
			case 106: {
				int eventId = stream.readInt();
				short itemType = (short) stream.readInt();
				short maxItems = (short) stream.readInt();
				item = new Spawner(eventId, itemType, maxItems);
				break;
			}
			case 107: {
				int min = stream.readInt();
				int max = stream.readInt();
				int initialValue = stream.readInt();
				item = new Slot(min, max, initialValue);
				break;
			}
			case 109: {
				int itemFlags = stream.readInt();
				int strId = stream.readInt();
				int namesIdx = stream.readInt();
				item = new OptionSlider(itemFlags, strId, namesIdx);
				break;
			}
			case 111: {
				byte source = (byte) stream.readInt();
				int min = stream.readInt();
				int max = stream.readInt();
				int step = stream.readInt();
				int initialValue = stream.readInt();
				item = new Gauge(source, min, max, step, initialValue);
				break;
			}
			case 112: {
				byte showProgress = (byte) stream.readInt();
				item = new LoadingScreen(showProgress);
				break;
			}
			case 113: {
				int strId = stream.readInt();
				byte align = (byte) stream.readInt();
				byte type = (byte) stream.readInt();
				item = new TextWidget(strId, align, type);
			}
			}
			// Codes 1 to 3 and any unlisted code leave item null, so nothing is added; an unlisted
			// code reads no payload beyond the two header bytes.
			if (item == null) {
				continue;
			}
			screen.addItem(item);
		}
	}
}
