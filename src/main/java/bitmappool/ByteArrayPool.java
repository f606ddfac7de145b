/*
 * Array pool description for byte arrays. Length comes from the array itself, and each element
 * counts as one byte, since Byte.SIZE divided by itself is 1.
 */
package bitmappool;

/**
 * 字节数组
 */
public final class ByteArrayPool implements ArrayPool<byte[]> {
	public static final String TAG = "ByteArrayPool";

	@Override
	public int getLength(byte[] array) {
		return array.length;
	}

	@Override
	public byte[] newArray(int length) {
		return new byte[length];
	}

	@Override
	public int getElementSize() {
		return Byte.SIZE/Byte.SIZE;
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
