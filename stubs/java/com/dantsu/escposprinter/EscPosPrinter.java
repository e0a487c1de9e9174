// Small replacement of the ESC/POS printer library's printer, written from its callers in this app.
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns receipt markup ([L]/[C]/[R], &lt;b&gt;, &lt;font size='...'&gt;) into ESC/POS commands.
 * Bold and font size carry over line ends until their closing tag.
 */
public class EscPosPrinter {

    /**
     * Only bold, font size and the [L]/[C]/[R] alignment tags are parsed. Any other tag, such as
     * <u>, <img>, <barcode> or <qrcode>, is printed as literal text here, unlike the library,
     * which interprets those tags.
     */
    private static final Pattern TAG = Pattern.compile("\\[([LCR])\\]|<(/?)b>|<font size='(\\w+)'>|</font>");

    private final BluetoothConnection connection;
    private final int charsPerLine;
    private boolean bold;
    private String size;

    /**
     * Only the characters per line are used, to pad lines that hold more than one alignment tag.
     */
    public EscPosPrinter(BluetoothConnection connection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) throws EscPosConnectionException {
        // This stub throws when the connection is not already open, while the library opens the
        // connection itself when the printer is built. printerDpi and printerWidthMM are ignored
        // here.
        if (connection == null || !connection.isConnected()) {
            throw new EscPosConnectionException("Printer is not connected");
        }
        this.connection = connection;
        this.charsPerLine = printerNbrCharactersPerLine;
    }

    /**
     * Prints text1 copies1 times and then text2 copies2 times, cutting after each copy, then
     * calls callback.printingDone().
     */
    public void printFormattedTextAndCut(String text1, int copies1, String text2, int copies2, PrinterCallback callback) throws EscPosConnectionException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < copies1 && !text1.isEmpty(); i++) {
            printCopy(text1, out);
        }
        for (int i = 0; i < copies2 && !text2.isEmpty(); i++) {
            printCopy(text2, out);
        }
        if (out.size() > 0) {
            connection.write(out.toByteArray());
        }
        callback.printingDone();
    }

    public void disconnectPrinter() {
        connection.disconnect();
    }

    private void printCopy(String text, ByteArrayOutputStream out) {
        bold = false;
        size = "normal";
        out.write(0x1B);
        out.write('@');
        for (String line : text.split("\n")) {
            printLine(line, out);
        }
        put(out, (byte) '\n', (byte) '\n', (byte) '\n', (byte) '\n', (byte) 0x1D, (byte) 'V', (byte) 1);
    }

    private void printLine(String line, ByteArrayOutputStream out) {
        List<Segment> segments = new ArrayList<>();
        Segment segment = new Segment('L');
        segments.add(segment);
        Matcher m = TAG.matcher(line);
        int pos = 0;
        while (true) {
            boolean found = m.find();
            String text = line.substring(pos, found ? m.start() : line.length());
            if (!text.isEmpty()) {
                int sizeCode = sizeCode(size);
                put(segment.bytes, (byte) 0x1B, (byte) 'E', (byte) (bold ? 1 : 0), (byte) 0x1D, (byte) '!', (byte) sizeCode);
                put(segment.bytes, text.getBytes(StandardCharsets.ISO_8859_1));
                segment.width += text.length() * ((sizeCode & 0x10) != 0 ? 2 : 1);
            }
            if (!found) {
                break;
            }
            pos = m.end();
            if (m.group(1) != null) {
                if (segment.bytes.size() == 0) {
                    segment.align = m.group(1).charAt(0);
                } else {
                    segment = new Segment(m.group(1).charAt(0));
                    segments.add(segment);
                }
            } else if (m.group(2) != null) {
                bold = m.group(2).isEmpty();
            } else {
                size = m.group(3) != null ? m.group(3) : "normal";
            }
        }

        boolean padded = segments.size() > 1;
        put(out, (byte) 0x1B, (byte) 'a', (byte) (padded ? 0 : "LCR".indexOf(segment.align)));
        int used = 0;
        for (int i = 0; i < segments.size(); i++) {
            Segment s = segments.get(i);
            int pad = 0;
            if (padded && s.align == 'R') {
                pad = charsPerLine - used;
                for (int j = i; j < segments.size(); j++) {
                    pad -= segments.get(j).width;
                }
            } else if (padded && s.align == 'C') {
                pad = (charsPerLine - s.width) / 2 - used;
            }
            pad = Math.max(pad, i > 0 ? 1 : 0);
            put(out, (byte) 0x1D, (byte) '!', (byte) 0);
            for (int k = 0; k < pad; k++) {
                out.write(' ');
            }
            used += pad + s.width;
            put(out, s.bytes.toByteArray());
        }
        out.write('\n');
    }

    private static void put(ByteArrayOutputStream out, byte... bytes) {
        out.write(bytes, 0, bytes.length);
    }

    private static int sizeCode(String size) {
        switch (size) {
            case "wide":
                return 0x10;
            case "tall":
            case "medium":
                return 0x01;
            case "big":
                return 0x11;
            default:
                return 0x00;
        }
    }

    private static class Segment {
        char align;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int width;

        Segment(char align) {
            this.align = align;
        }
    }
}
