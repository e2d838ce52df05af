/*
 * Indexes and plays entries from two resources. /st holds per-entry metadata loaded into records,
 * 11 ints per entry. /s holds data blocks, each prefixed by a short id and a short length, read
 * forward through one cached stream. Playback goes through a SoundController created reflectively
 * in initController; without one, activation, scheduling and stopping do nothing. scheduleSlots
 * puts a random entry of a group into one of 20 delay slots, and each tickSlots call counts the
 * slots down and activates the highest-priority pending entry.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class SpriteTable {
	private static DataInputStream dataStream = null;
	private static int currentId = -1;
	protected static int count = 0;
	// each record occupies 11 consecutive ints
	protected static int[] records = null;
	private static SoundController controller = null;
	private static int selected = -1;
	private static int lastSelected = -1;
	private static int[][] slots = null;
		
	public static final void loadIndex() {
		try {
			DataInputStream stream = new DataInputStream(RecordStoreUtil.openResource("/st"));
			count = stream.readShort();
			records = new int[count * 11];
			for (int i = 0; i < count; i++) {
				int idx = i * 11;
				records[idx + 1] = stream.readByte();
				// readByte sign-extends, so a flags byte of 0xFF equals (byte)-1 and marks an
				// entry with no further fields; such entries get the defaults below.
				if (records[idx + 1] != (byte) - 1) {
					records[idx + 2] = stream.readByte();
					records[idx + 3] = stream.readByte();
					records[idx + 4] = stream.readByte();
					records[idx + 5] = stream.readByte();
					records[idx + 6] = stream.readInt();
					records[idx + 7] = stream.readByte();
					records[idx + 9] = 0;
					records[idx + 0] = (byte) -1;
					records[idx + 10] = stream.readByte();
					continue;
				}
				records[idx + 1] = 0;
				records[idx + 2] = (byte) -1;
				records[idx + 3] = 0;
				records[idx + 4] = (byte) -1;
				records[idx + 5] = (byte) -1;
				records[idx + 6] = (byte) -1;
				records[idx + 7] = (byte) -1;
				records[idx + 9] = 0;
				records[idx + 0] = (byte) -1;
				records[idx + 10] = (byte) -1;
			}
			stream.close();
		} catch (Throwable throwable) {}
	}

	public static void initController() {
		try {
			controller = (SoundController) Class.forName("SoundController").newInstance();
			if (dataStream != null) {
				dataStream.close();
				dataStream = null;
			}
			slots = new int[20][2];
			for (int i = 0; i < 20; i++) slots[i][0] = -1;
		} catch (Throwable throwable) {}
	}

	protected static InputStream openEntry(int id) {
		ByteArrayInputStream bais = null;
		try {
			int dataLen = -1;
			if (dataStream == null) {
				dataStream = new DataInputStream(RecordStoreUtil.openResource("/s"));
				currentId = -1;
			}
			// The stream only moves forward, so ids must be asked for in ascending order after
			// each reset; an id below currentId is never reached and null is returned.
			while (currentId < id) {
				currentId = dataStream.readShort();
				dataLen = dataStream.readShort();
				if (currentId < id) dataStream.skip((long) dataLen);
			}
			if (currentId == id) {
				byte[] buffer = new byte[dataLen];
				// read may return fewer bytes than asked for, so it loops until the buffer is
				// full.
				for (int i = 0; i < dataLen; i += dataStream.read(buffer, i, dataLen - i));
				bais = new ByteArrayInputStream(buffer);
			}
		} catch (Throwable throwable) {}
		return bais;
	}

	public static boolean isUnlocked() {
		// Offset 68 is field +2 of entry 6 (6 * 11 + 2).
		if (records[68] != -1) return true;
		else return false;
	}

	public static void setSelected(int id) {
		if (selected != id) {
			releaseAll();
			selected = id;
			if (selected != -1) {
				if (GameMidlet.readSetting(4) > 0 || GameMidlet.readSetting(1) != 0 || GameMidlet.readSetting(3) != 0) {
					scheduleSlots(id);
				}
			}
		}
	}

	public static int getSelected() {
		return selected;
	}

	public static int getLastSelected() {
		return lastSelected;
	}

	public static void tickSlots() {
		if (controller != null) {
			int maxPriority = -1;
			int best = -1;
			for (int i = 0; i < 20; i++) {
				if (slots[i][0] < 0) continue;
				// Slots start at 5 from scheduleSlots; on the sixth tick without being picked a
				// slot reaches -1 and is dropped unplayed.
				slots[i][1]--;
				if (slots[i][1] == -1) {
					slots[i][0] = -1;
					continue;
				}
				int priority = records[slots[i][0] * 11 + 3];
				if (priority > maxPriority) {
					maxPriority = priority;
					best = i;
				}
			}
			// Only one slot fires per tick, and the strict comparison makes ties go to the lowest
			// slot index.
			if (maxPriority >= 0) {
				activate(slots[best][0]);
				slots[best][0] = -1;
			}
		}
	}	
	public static final void activate(int id) {
		try {
			if (controller != null) {
				// Field +10, when set, redirects to another entry, whose fields are used from here
				// on.
				if (records[id * 11 + 10] != -1) id = records[id * 11 + 10];
				if (records[id * 11 + 2] == -1) return;
				// Flag bits 16 and 32 together need setting 4 or 5 above zero; otherwise kind 4
				// needs setting 4 and kind 5 needs setting 5.
				if ((records[id * 11 + 1] & 48) == 48) {
					if (Math.max(GameMidlet.readSetting(4), GameMidlet.readSetting(5)) <= 0) {
						return;
					}
				} else if (records[id * 11 + 7] == (byte) 4 && GameMidlet.readSetting(4) <= 0) return;
				else {
					if (records[id * 11 + 7] == (byte) 5 && GameMidlet.readSetting(5) <= 0) return;
				}
				if (records[id * 11] == 0) return;
				if ((records[id * 11 + 1] & 16) == 16) {
					int link = records[id * 11 + 4];
					// Entries with flag 16 share a group with adjacent records; the entry won't
					// start if any contiguous neighbour in the group has +0 equal to 0.
					for (int sp = id * 11 - 11; sp >= 0 && records[sp + 4] == link; sp -= 11) if (records[sp] == 0) return;
					for (int sp = id * 11 + 11; sp < records.length && records[sp + 4] == link; sp += 11) if (records[sp] == 0) return;
				} else {
					int playing = 0;
					int oldest = -1;
					for (int i = 0; i < count; i++) {
						if (records[i * 11] != 0 || (records[i * 11 + 1] & 16) == 16) continue;
						playing++;
						if (oldest == -1) oldest = i;
						else if (records[i * 11 + 3] < records[oldest * 11 + 3]) oldest = i;
					}
					// With two such entries at +0 == 0, e.g. priorities 3 and 5, a new priority 4
					// stops the 3, while a new priority 2 does not start.
					if (playing >= 2) {
						if (records[id * 11 + 3] < records[oldest * 11 + 3]) return;
						deactivate(oldest);
					}
				}
				controller.load(id);
				controller.play(id);
				// Closing the data stream makes the next openEntry rescan /s from the start.
				if (dataStream != null) {
					dataStream.close();
					dataStream = null;
				}
				lastSelected = id;
			}
		} catch (Throwable throwable) {}
	}

	public static final void scheduleSlots(int sessionId) {
		int matches = 0;
		for (int i = 0; i < count; i++) if (records[i * 11 + 4] == sessionId) matches++;
		if (matches > 0) {
			// The chosen entry is the selection-th group member, counting from 0 in index order;
			// if all 20 slots are busy, it is dropped.
			int selection = RecordStoreUtil.randomBelow(matches);
			int matchIdx = 0;
			for (int i = 0; i < count; i++) {
				if (records[i * 11 + 4] != sessionId) continue;
				if (matchIdx == selection) {
					int id = i;
					if (controller != null) {
						for (int s = 0; s < 20; s++) {
							if (slots[s][0] != -1) continue;
							slots[s][0] = id;
							slots[s][1] = 5;
							return;
						}
					}
					return;
				}
				matchIdx++;
			}
		}
	}

	public static final void deactivate(int id) {
		if (controller != null) {
			if (records[id * 11 + 10] != -1) id = records[id * 11 + 10];
			controller.stop(id);
			lastSelected = -1;
		}
	}

	public static final void releaseAll() {
		if (controller != null) {
			for (int i = 0; i < count; i++) {
				if (records[i * 11] == 0) controller.stop(i);
			}
			selected = -1;
			lastSelected = -1;
		}
	}

	public static final void startSession() {
		try {
			if (controller != null) SoundController.startAll();
		} catch (Throwable throwable) {}
	}

	public static final void stopSession() {
		try {
			if (controller != null) SoundController.stopAll();
		} catch (Throwable throwable) {}
	}

	public static void markReady(int sessionId) {
		if (sessionId < 0) return;
		for (int i = 0; i < count; i++) {
			if (records[i * 11 + 4] != sessionId) continue;
			int id = i;
			if (i >= 0 && i < count) {
				int idx = id * 11;
				// Only entries without a redirect and with flag bit 1 get the +9 mark.
				if (records[idx + 10] == -1 && (records[idx + 1] & 1) != 0) records[idx + 9] = 1;
			}
		}
		
	}

	public static void closeEntry() {
		try {
			controller.close();
			if (dataStream != null) {
				dataStream.close();
				dataStream = null;
			}
		} catch (Throwable throwable) {}
	}

	public static void resetSession() {
		SoundController.reset();
	}

	public static void runSession(int id, int param) {
		SoundController.apply(id, param);
	}

	protected static void removeRecord(int sessionId) {
		int idx = sessionId * 11;
		deactivate(sessionId);
		// Flag 8 restarts the entry's group through scheduleSlots, or replays the entry itself
		// when it has no group.
		if ((records[idx + 1] & 8) != 0) {
			int linkedId = records[idx + 4];
			if (linkedId != -1) scheduleSlots(linkedId);
			else activate(sessionId);
		}
		// Field +5 names a follow-up entry: a follow-up with flag 8 has its group selected and
		// scheduled, while any other follow-up is played directly.
		if (records[idx + 5] != -1) {
			int afterId = records[idx + 5];
			int afterGroup = records[afterId * 11 + 4];
			if ((records[afterId * 11 + 1] & 8) != 0) {
				selected = afterGroup;
				scheduleSlots(selected);
			} else {
				activate(afterId);
			}
		}
	}
}
