/*
 * Array pool description for int arrays, reporting each array's length, a per-element byte size
 * and a log tag.
 */
package bitmappool;

/**
 * 用于管理整型数组的容器
 */
public final class IntegerArrayPool implements ArrayPool<int[]> {
	public static final String TAG = "IntegerArrayPool";

	@Override
	public int getLength(int[] array) {
		return array.length;
	}

	@Override
	public int[] newArray(int length) {
		return new int[length];
	}

	@Override
	public int getElementSize() {
		// Integer.SIZE is 32 bits and Byte.SIZE is 8, giving 4 bytes per element.
		return Integer.SIZE/Byte.SIZE;
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
