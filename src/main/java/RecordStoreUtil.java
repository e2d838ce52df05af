/*
 * Wraps the platform record store and adds small helpers for random numbers, clamping, resources
 * and Vector copying. Each save slot is a store named Strings.get(0) followed by the numeric id,
 * and it holds one record, record 1. That record is a two-byte big-endian id, then a two-byte
 * total length that counts the four header bytes, then the payload. Writing goes through
 * startWrite, which fills a shared static buffer, and then commitWrite, which patches the length
 * and saves. openReader checks both header fields before exposing the payload.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil {
    private static final Random random = new Random(System.currentTimeMillis());
    /** Lookup of 16 * sqrt(i), stored as unsigned bytes. */
    private static final byte[] sqrtTable;
    /**
     * Shared by startWrite and commitWrite, so only one write can be pending, and a new startWrite
     * discards an uncommitted buffer.
     */
    private static ByteArrayOutputStream buffer = null;
    
    static {
        sqrtTable = new byte[]{0, (byte) 16, (byte) 22, (byte) 27, (byte) 32, (byte) 35, (byte) 39, (byte) 42, (byte) 45, (byte) 48, (byte) 50, (byte) 53, (byte) 55, (byte) 57, (byte) 59, (byte) 61, (byte) 64, (byte) 65, (byte) 67, (byte) 69, (byte) 71, (byte) 73, (byte) 75, (byte) 76, (byte) 78, (byte) 80, (byte) 81, (byte) 83, (byte) 84, (byte) 86, (byte) 87, (byte) 89, (byte) 90, (byte) 91, (byte) 93, (byte) 94, (byte) 96, (byte) 97, (byte) 98, (byte) 99, (byte) 101, (byte) 102, (byte) 103, (byte) 104, (byte) 106, (byte) 107, (byte) 108, (byte) 109, (byte) 110, (byte) 112, (byte) 113, (byte) 114, (byte) 115, (byte) 116, (byte) 117, (byte) 118, (byte) 119, (byte) 120, (byte) 121, (byte) 122, (byte) 123, (byte) 124, (byte) 125, (byte) 126, Byte.MIN_VALUE, Byte.MIN_VALUE, (byte) -127, (byte) -126, (byte) -125, (byte) -124, (byte) -123, (byte) -122, (byte) -121, (byte) -120, (byte) -119, (byte) -118, (byte) -117, (byte) -116, (byte) -115, (byte) -114, (byte) -113, (byte) -112, (byte) -112, (byte) -111, (byte) -110, (byte) -109, (byte) -108, (byte) -107, (byte) -106, (byte) -106, (byte) -105, (byte) -104, (byte) -103, (byte) -102, (byte) -101, (byte) -101, (byte) -100, (byte) -99, (byte) -98, (byte) -97, (byte) -96, (byte) -96, (byte) -95, (byte) -94, (byte) -93, (byte) -93, (byte) -92, (byte) -91, (byte) -90, (byte) -89, (byte) -89, (byte) -88, (byte) -87, (byte) -86, (byte) -86, (byte) -85, (byte) -84, (byte) -83, (byte) -83, (byte) -82, (byte) -81, (byte) -80, (byte) -80, (byte) -79, (byte) -78, (byte) -78, (byte) -77, (byte) -76, (byte) -75, (byte) -75, (byte) -74, (byte) -73, (byte) -73, (byte) -72, (byte) -71, (byte) -71, (byte) -70, (byte) -69, (byte) -69, (byte) -68, (byte) -67, (byte) -67, (byte) -66, (byte) -65, (byte) -64, (byte) -64, (byte) -63, (byte) -63, (byte) -62, (byte) -61, (byte) -61, (byte) -60, (byte) -59, (byte) -59, (byte) -58, (byte) -57, (byte) -57, (byte) -56, (byte) -55, (byte) -55, (byte) -54, (byte) -53, (byte) -53, (byte) -52, (byte) -52, (byte) -51, (byte) -50, (byte) -50, (byte) -49, (byte) -48, (byte) -48, (byte) -47, (byte) -47, (byte) -46, (byte) -45, (byte) -45, (byte) -44, (byte) -44, (byte) -43, (byte) -42, (byte) -42, (byte) -41, (byte) -41, (byte) -40, (byte) -39, (byte) -39, (byte) -38, (byte) -38, (byte) -37, (byte) -37, (byte) -36, (byte) -35, (byte) -35, (byte) -34, (byte) -34, (byte) -33, (byte) -32, (byte) -32, (byte) -31, (byte) -31, (byte) -30, (byte) -30, (byte) -29, (byte) -29, (byte) -28, (byte) -27, (byte) -27, (byte) -26, (byte) -26, (byte) -25, (byte) -25, (byte) -24, (byte) -24, (byte) -23, (byte) -22, (byte) -22, (byte) -21, (byte) -21, (byte) -20, (byte) -20, (byte) -19, (byte) -19, (byte) -18, (byte) -18, (byte) -17, (byte) -16, (byte) -16, (byte) -15, (byte) -15, (byte) -14, (byte) -14, (byte) -13, (byte) -13, (byte) -12, (byte) -12, (byte) -11, (byte) -11, (byte) -10, (byte) -10, (byte) -9, (byte) -9, (byte) -8, (byte) -8, (byte) -7, (byte) -7, (byte) -6, (byte) -6, (byte) -5, (byte) -5, (byte) -4, (byte) -4, (byte) -3, (byte) -3, (byte) -2, (byte) -2, (byte) -1};
    }

    public static InputStream openResource(String path) {
        // Class.getResourceAsStream returns null when the path is not found.
        return Runtime.getRuntime().getClass().getResourceAsStream(path);
    }

    public static String getAppProperty(String key) {
        // The literal "null" is treated the same as a missing key.
        if (key == null || key.equals("") || key.equals("null")) {
            return null;
        }
        try {
            return GameMidlet.instance.getAppProperty(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static final int randomBelow(int bound) {
        if (bound > 1) {
            // Masking off the sign bit keeps the remainder in 0..bound-1. A bound of 1 or less
            // gives 0.
            return (random.nextInt() & Integer.MAX_VALUE) % bound;
        }
        return 0;
    }

    /**
     * Inclusive at both ends: randomRange(25, 75) adds randomBelow(51), which is 0..50, to 25. A
     * reversed range returns max.
     */
    public static final int randomRange(int min, int max) {
        if (max < min) {
            return max;
        }
        return min + randomBelow((max - min) + 1);
    }

    /**
     * Limits value to 0..max. Any max of 0 or below returns 0.
     */
    public static final int clamp(int value, int max) {
        if (0 < max) {
            if (value < 0) {
                return 0;
            }
            if (value > max) {
                return max;
            }
            return value;
        }
        return 0;
    }

    /**
     * Opens without creating, so a successful open means the store exists. The store is closed
     * again before returning.
     */
    public static boolean storeExists(int id) {
        boolean exists = false;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(new StringBuffer().append(Strings.get(0)).append(id).toString(), false);
            exists = true;
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        } catch (Exception e2) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        } catch (Throwable th) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
            throw th;
        }
        return exists;
    }
    
    /** Deletes the specified record store if it exists. */
    public static final void deleteStore(int id) {
        if (!storeExists(id)) {
            return;
        }
        try {
            RecordStore rs = null;
            rs = RecordStore.openRecordStore(new StringBuffer().append(Strings.get(0)).append(id).toString(), false);
            // Record 1 is removed first when it is the only record. The store is then closed and
            // deleted by name, and any failure is ignored.
            if (rs.getNumRecords() == 1) {
                rs.deleteRecord(1);
            }
            rs.closeRecordStore();
            rs = null;
            RecordStore.deleteRecordStore(new StringBuffer().append(Strings.get(0)).append(id).toString());
        } catch (Throwable th) {
        }
    }

    /**
     * Opens a reader for a record store.
     * 
     * @return inputStream on success or null on failure
     */
    public static DataInputStream openReader(int id) {
        DataInputStream dis = null;
        RecordStore rs = null;
        byte[] data = null;
        try {
            rs = RecordStore.openRecordStore(new StringBuffer().append(Strings.get(0)).append(id).toString(), false);
            data = rs.getRecord(1);
            // Rejects the record when it is shorter than the header or its first two bytes do not
            // form id.
            if (!(data == null || data.length < 4 || ((data[0] << 8) | (data[1] & 0xff)) != id)) {
                int dataLength = ((data[2] & 0xff) << 8) | (data[3] & 0xff);
                // The stored length must equal the record's real length. The stream then skips the
                // four header bytes, so a 10-byte record gives a 6-byte stream.
                if (data.length == dataLength) {
                    dis = new DataInputStream(new ByteArrayInputStream(data, 4, dataLength - 4));
                }
            }
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        } catch (Exception e2) {
            // Any failure, such as a missing store or no record 1, returns null.
            dis = null;
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e3) {
            }
        } catch (Throwable th) {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e4) {
            }
            throw th;
        }
        return dis;
    }

    /**
     * Starts buffering a record for the given store id. The header holds the id
     * and two bytes reserved for the total length.
     * 
     * @return writer stream
     */
    public static DataOutputStream startWrite(int id) {
        buffer = new ByteArrayOutputStream();
        // The id is written big-endian as its low 16 bits. The two zero bytes are the length slot
        // that commitWrite fills in.
        buffer.write((id >> 8) & 0xff);
        buffer.write(id & 0xff);
        buffer.write(0);
        buffer.write(0);
        // Callers write the payload through this stream and then call commitWrite.
        return new DataOutputStream(buffer);
    }

    /**
     * Writes the buffered record to its record store.
     * 
     * @return success or failure
     */
    public static boolean commitWrite() {
        if (buffer == null) {
            return false;
        }
        int totalLength = 0;
        try {
            if (buffer.size() < 4) {
                return false;
            }
            // The length field holds 16 bits, so openReader accepts only records shorter than
            // 65536 bytes. Example: a 4-byte header plus 20 payload bytes stores 0x00, 0x18.
            byte[] copy = buffer.toByteArray();
            totalLength = copy.length;
            int id = (copy[0] << 8) | (copy[1] & 0xff);
            copy[2] = (byte) (totalLength >> 8);
            copy[3] = (byte) totalLength;
            // The buffer is dropped before saving, so a failed save needs a fresh startWrite
            // before retrying.
            buffer = null;
            return saveRecord(id, copy);
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Opens or creates the store, writes data as record 1, and returns whether the write happened.
     */
    private static boolean saveRecord(int id, byte[] data) {
        RecordStore rs = null;
        boolean saved = false;
        boolean isNew = false;
        try {
            rs = RecordStore.openRecordStore(new StringBuffer().append(Strings.get(0)).append(id).toString(), true);
            if (rs.getNumRecords() < 1) {
                // An empty store gets a one-byte placeholder so that record 1 exists for
                // setRecord.
                rs.addRecord(data, 0, 1);
                isNew = true;
            }
            // Needs free space of at least twice the record length; otherwise nothing is written.
            if (rs.getSizeAvailable() < data.length << 1) {
                saved = false;
            } else {
                rs.setRecord(1, data, 0, data.length);
                saved = true;
                isNew = false;
            }
        } catch (Exception e) {
            saved = false;
        }
        if (rs != null) {
            try {
                rs.closeRecordStore();
                rs = null;
                // A store created by this call whose write did not complete is deleted, so a
                // failed first save leaves no slot behind.
                if (isNew) {
                    deleteStore((short) id);
                }
            } catch (Exception e2) {
            }
        }
        return saved;
    }
    
    /**
     * The new Vector holds the same element references in the same order; the elements themselves
     * are not duplicated.
     */
    public static Vector copyVector(Vector originalVector) {
        Vector newVector = new Vector(originalVector.size());
        copyInto(originalVector, newVector);
        return newVector;
    }
    
    private static void copyInto(Vector originalVector, Vector newVector) {
        // Appends after any elements already present, reserving room for both first.
        newVector.ensureCapacity(originalVector.size() + newVector.size());
        for (int i = 0; i < originalVector.size(); i++) {
            newVector.addElement(originalVector.elementAt(i));
        }
    }
}
