import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

// The game's text table: one UTF-8 line per string in "/text", id = line number
public final class Strings {

    private static final String PATH = "/text";

    // loaded entries plus those appended by indexOf; null before load
    private static volatile String[] table = null;

    private Strings() {
    }

    // entry id of the table, "" when out of range or not loaded yet
    public static String get(int id) {
        String[] t = table;
        if (t == null || id < 0 || id >= t.length || t[id] == null) {
            return "";
        }
        return t[id];
    }

    // the text made ready for one line: null -> "", line breaks -> spaces
    public static String lookup(String text) {
        if (text == null) {
            return "";
        }
        return text.replace('\n', ' ');
    }

    public static String[] wrap(String text, Font font, int width) {
        return wrap(text, font, width, 0, 0);
    }

    // splits at '\n' and word-wraps each paragraph; the first besideLines
    // output lines get width - besideWidth (text beside a picture)
    public static String[] wrap(String text, Font font, int width,
            int besideLines, int besideWidth) {
        if (text == null) {
            return new String[0];
        }
        Vector out = new Vector();
        int start = 0;
        while (true) {
            int nl = text.indexOf('\n', start);
            int end = nl < 0 ? text.length() : nl;
            wrapParagraph(text, start, end, font, width, besideLines,
                    besideWidth, out);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    private static void wrapParagraph(String text, int pos, int end,
            Font font, int width, int besideLines, int besideWidth,
            Vector out) {
        if (pos >= end) {
            out.addElement("");
            return;
        }
        while (pos < end) {
            int w = out.size() < besideLines ? width - besideWidth : width;
            int fit = fitEnd(text, pos, end, font, w);
            if (fit >= end) {
                out.addElement(text.substring(pos, end));
                return;
            }
            // break at the last space that leaves a non-empty line
            int lineEnd = -1;
            for (int s = fit; s > pos; s--) {
                if (text.charAt(s) == ' ' && text.charAt(s - 1) != ' ') {
                    lineEnd = s;
                    break;
                }
            }
            if (lineEnd < 0) {
                // no usable space: break the word, at least one character
                lineEnd = fit > pos ? fit : pos + 1;
            }
            int e = lineEnd;
            while (e > pos && text.charAt(e - 1) == ' ') {
                e--;
            }
            out.addElement(text.substring(pos, e));
            pos = lineEnd;
            while (pos < end && text.charAt(pos) == ' ') {
                pos++;
            }
        }
    }

    // largest k in [pos, end] with width of text[pos, k) <= w
    private static int fitEnd(String text, int pos, int end, Font font,
            int w) {
        if (font.substringWidth(text, pos, end - pos) <= w) {
            return end;
        }
        int lo = pos;
        int hi = end - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (font.substringWidth(text, pos, mid - pos) <= w) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    // id of the entry equal to text; appended as a new entry if absent
    public static synchronized int indexOf(String text, boolean flag) {
        if (text == null) {
            text = "";
        }
        load();
        String[] t = table;
        int n = t == null ? 0 : t.length;
        for (int i = 0; i < n; i++) {
            if (text.equals(t[i])) {
                return i;
            }
        }
        String[] grown = new String[n + 1];
        if (n > 0) {
            System.arraycopy(t, 0, grown, 0, n);
        }
        grown[n] = text;
        table = grown;
        return n;
    }

    // reads the table once; never throws
    public static synchronized void load() {
        if (table != null) {
            return;
        }
        InputStream in = null;
        try {
            in = RecordStoreUtil.openResource(PATH);
            if (in == null) {
                return;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            Vector v = parse(new String(buf.toByteArray(), "UTF-8"));
            String[] t = new String[v.size()];
            v.copyInto(t);
            table = t;
        } catch (Throwable e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable e) {
            }
        }
    }

    // end of a loading stage: the table and appended entries stay
    public static void finishLoading() {
    }

    // one entry a line; "\n" in a line is a line break
    private static Vector parse(String all) {
        Vector v = new Vector();
        for (int start = 0; start < all.length();) {
            int end = all.indexOf('\n', start);
            if (end < 0) {
                end = all.length();
            }
            StringBuffer b = new StringBuffer();
            for (int i = start; i < end; i++) {
                if (all.charAt(i) == '\\' && i + 1 < end && all.charAt(i + 1) == 'n') {
                    b.append('\n');
                    i++;
                } else {
                    b.append(all.charAt(i));
                }
            }
            v.addElement(b.toString());
            start = end + 1;
        }
        return v;
    }
}
