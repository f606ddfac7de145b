package app.util;

/**
 * 16-bit PCM samples to bytes, little-endian (the byte order of PCM and WAV files).
 */
public final class ShortBytesConverter {

    private static final ShortBytesConverter INSTANCE = new ShortBytesConverter();

    public static ShortBytesConverter getInstance() {
        return INSTANCE;
    }

    private ShortBytesConverter() {
    }

    /** Two bytes per sample, low byte first; null gives an empty array. */
    public byte[] toBytes(short[] samples) {
        if (samples == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) (samples[i] & 0xff);
            bytes[2 * i + 1] = (byte) ((samples[i] >> 8) & 0xff);
        }
        return bytes;
    }
}
