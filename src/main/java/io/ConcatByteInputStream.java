/*
 * Reads two byte-array slices as one continuous stream, first slice then second, returning each
 * byte as 0 to 255 and -1 once both are used up. A single position counter spans both slices, and
 * reads from the second slice subtract firstLength from it.
 */
package io;

import java.io.IOException;
import java.io.InputStream;

public class ConcatByteInputStream extends InputStream {
    public byte[] firstBuf;
    public byte[] secondBuf;
    public int firstOffset;
    public int secondOffset;
    public int firstLength;
    public int secondLength;
    public int position = 0;

    public ConcatByteInputStream(byte[] firstBuf, int firstOffset, int firstLength,
            byte[] secondBuf, int secondOffset, int secondLength) {
        this.firstBuf = firstBuf;
        this.secondBuf = secondBuf;
        this.firstOffset = firstOffset;
        this.secondOffset = secondOffset;
        this.firstLength = firstLength;
        this.secondLength = secondLength;
    }

    @Override
    public int read() throws IOException {
        int result;
        if (position < firstLength) {
            result = firstBuf[firstOffset + position];
        } else if (position < secondLength + firstLength) {
            result = secondBuf[secondOffset + position - firstLength];
        } else {
            return -1;
        }
        // Java bytes are signed, so a stored 0xFF reads as -1 and becomes 255 here; without this a
        // 0xFF byte would look like end of stream.
        if (result < 0) {
            result = 256 + result;
        }
        position++;
        return result;
    }
}
