/*
 * Mutable holder for one byte array, stored and returned by reference without copying.
 */
package model;

public class ByteHolder {

    public byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    public ByteHolder(byte[] data) {
        this.data = data;
    }

    public ByteHolder() {
    }

    public byte[] getData() {
        return this.data;
    }
}
