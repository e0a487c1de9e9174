/*
 * Static helpers for printer port byte data. Two methods return fixed byte sequences,
 * extractBetween slices out the bytes between a start and an end delimiter, and parseLength reads
 * a length from a semicolon-separated command string. They share no state and can be called in any
 * order.
 */
package printer.port;

import java.util.Arrays;

public class StarCommands {
    /**
     * Each call builds a new array, so a caller may change the returned bytes without affecting
     * later calls.
     */
    public static byte[] getEscGsPrefix()
    {
        return new byte[] {0x1b, 0x1d};
    }

    public static byte[] getDleEotQuery()
    {
        return new byte[] {0x10, 0x04, 0x04};
    }

    /**
     * Finds the first full match of startSequence, then the first match of endSequence after it,
     * and returns a new array holding the bytes between them, or null if either is missing.
     * Example: source {1,2,3,4,5}, start {1} and end {4} give startIdx 0 and endIdx 3, so the
     * length is 3-0-1 = 2 and the result is {2,3}. Adjacent delimiters give an empty array.
     */
    public static byte[] extractBetween(byte[] source, byte[] startSequence, byte[] endSequence)
    {
        int startIdx = -1;
        int endIdx = -1;

        // Find the start delimiter
        byte[] startBuffer = new byte[startSequence.length];
        for (int i = 0; i < source.length - startSequence.length + 1; i++)
        {
            System.arraycopy(source, i, startBuffer, 0, startSequence.length);
            if (Arrays.equals(startBuffer, startSequence))
            {
                startIdx = i;
                break;
            }
        }

        // Find the end delimiter after the start index
        byte[] endBuffer = new byte[endSequence.length];
        for (int i = startIdx + startSequence.length; i < source.length - endSequence.length + 1; i++)
        {
            System.arraycopy(source, i, endBuffer, 0, endSequence.length);
            if (Arrays.equals(endBuffer, endSequence))
            {
                endIdx = i;
                break;
            }
        }

        // If both indices are found, extract the bytes between them
        if ((startIdx >= 0) && (endIdx >= 0))
        {
            byte[] between = new byte[endIdx - startIdx - startSequence.length];
            System.arraycopy(source, startIdx + startSequence.length, between, 0, between.length);
            return between;
        }

        return null;
    }

    /**
     * Each item beginning with "l" is parsed, and the last such item decides the result, which is
     * -1 if there is none. Digits from 0 to 300000 are returned as is, so "a;l120" gives 120. An
     * empty suffix or a value above 300000 gives defaultValue. Non-digit text, or digits too long
     * for an int, give -1.
     */
    public static int parseLength(String cmdString, int defaultValue)
    {
        String[] cmd = cmdString.split(";");
        int length = -1;
        for (String item : cmd) {

            if (item.startsWith("l")) {

                String tmp = item.substring(1);
                if (!tmp.isEmpty()) {
                    if (tmp.matches("^[0-9]+$")) {
                        try {
                            length = Integer.parseInt(tmp);
                        } catch(NumberFormatException e1) {
                            length = -1;
                            continue;
                        }
                        if (length < 0 || length > 300000) {
                            length = defaultValue;
                        }
                    } else {
                        length = -1;
                    }
                } else {
                    length = defaultValue;
                }
            }
        }

        return length;
    }

}
