/*
 * Stores VersionedParcel fields in an Android Parcel as records: a size int, a field id int, then
 * the payload, where the size counts the whole record. When writing, setOutputField starts each
 * field: it patches the size of the previous record through closeField and reserves a placeholder,
 * so the last field needs an explicit closeField. When reading, records are scanned forward from
 * mNextRead by jumping over each size, so a field is found only at or after the current read
 * position, within the window from mOffset to mEnd.
 */
package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RestrictTo;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

/**
 * Implementation of VersionedParcel which writes to a Parcel
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ParcelBackedVersionedParcel extends VersionedParcel {
    public static final boolean DEBUG = false;
    public static final String TAG = "VersionedParcelParcel";

    /**
     * Maps a field id to the Parcel position of that field's size placeholder, which closeField
     * overwrites.
     */
    public final SparseIntArray mPositionLookup = new SparseIntArray();
    public final Parcel mParcel;
    /**
     * mOffset and mEnd bound the window that reads scan; mNextRead is the start of the next unread
     * record inside it.
     */
    public final int mOffset;
    public final int mEnd;
    public final String mPrefix;

    /**
     * Field currently being written; -1 means none is open, and then closeField does nothing.
     */
    public int mCurrentField = -1;
    public int mNextRead = 0;

    public ParcelBackedVersionedParcel(Parcel p) {
        // Covers the Parcel from its current position to the end of its data.
        this(p, p.dataPosition(), p.dataSize(), "");
    }

    public ParcelBackedVersionedParcel(Parcel p, int offset, int end, String prefix) {
        mParcel = p;
        mOffset = offset;
        mEnd = end;
        mNextRead = mOffset;
        mPrefix = prefix;
    }

    @Override
    public VersionedParcel createSubParcel() {
        // The child window starts at the Parcel's current position. It ends at mEnd if nothing has
        // been read yet, otherwise at mNextRead, the end of the record just read; the prefix gains
        // two spaces.
        return new ParcelBackedVersionedParcel(mParcel, mParcel.dataPosition(),
                mNextRead == mOffset ? mEnd : mNextRead, mPrefix + "  ");
    }

    @Override
    public void closeField() {
        if (mCurrentField >= 0) {
            int position = mPositionLookup.get(mCurrentField);
            int currentPosition = mParcel.dataPosition();
            mParcel.setDataPosition(position);
            // The size includes the size and id ints: a record starting at 100 holding one int
            // payload ends at 112, so it gets size 12.
            mParcel.writeInt(currentPosition - position);
            mParcel.setDataPosition(currentPosition);
        }
    }

    // Skips ahead field by field, advancing the read position, until the field is found.
    private int findFieldPosition(int field) {
        while (mNextRead < mEnd) {
            // Reads the record header and moves mNextRead past the whole record, so a match
            // returns the payload start just after the id. -1 means the window end was reached,
            // and records already skipped are not revisited.
            mParcel.setDataPosition(mNextRead);
            int size = mParcel.readInt();
            int fieldId = mParcel.readInt();
            mNextRead += size;
            if (fieldId == field) {
                return mParcel.dataPosition();
            }
        }
        return -1;
    }

    @Override
    public boolean readField(int fieldId) {
        int position = findFieldPosition(fieldId);
        if (position == -1) {
            return false;
        }
        mParcel.setDataPosition(position);
        return true;
    }

    @Override
    public void setOutputField(int fieldId) {
        // Closing first patches the previous record before this record's header is written.
        closeField();
        mCurrentField = fieldId;
        mPositionLookup.put(fieldId, mParcel.dataPosition());
        writeInt(0); // We don't know the length yet, so we use 0.
        writeInt(fieldId);
    }

    @Override
    public void writeBoolean(boolean val) {
        mParcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeInt(int val) {
        mParcel.writeInt(val);
    }

    @Override
    public void writeLong(long val) {
        mParcel.writeLong(val);
    }

    @Override
    public void writeFloat(float val) {
        mParcel.writeFloat(val);
    }

    @Override
    public void writeDouble(double val) {
        mParcel.writeDouble(val);
    }

    @Override
    public void writeString(String val) {
        mParcel.writeString(val);
    }

    @Override
    public void writeByteArray(byte[] val) {
        // A length prefix of -1 marks null; readByteArray reads this prefix and returns null for
        // any negative value.
        if (val != null) {
            mParcel.writeInt(val.length);
            mParcel.writeByteArray(val);
        } else {
            mParcel.writeInt(-1);
        }
    }

    @Override
    public void writeByteArray(byte[] val, int offset, int length) {
        if (val != null) {
            mParcel.writeInt(length);
            mParcel.writeByteArray(val, offset, length);
        } else {
            mParcel.writeInt(-1);
        }
    }

    @Override
    public void writeStrongBinder(IBinder val) {
        mParcel.writeStrongBinder(val);
    }

    @Override
    public void writeParcelable(Parcelable val) {
        mParcel.writeParcelable(val, 0);
    }

    @Override
    public void writeStrongInterface(IInterface val) {
        mParcel.writeStrongInterface(val);
    }

    @Override
    public void writeBundle(Bundle p) {
        mParcel.writeBundle(p);
    }

    @Override
    public boolean readBoolean() {
        // Any nonzero int reads as true, which matches writeBoolean's 1 or 0.
        return mParcel.readInt() != 0;
    }

    @Override
    public int readInt() {
        return mParcel.readInt();
    }

    @Override
    public long readLong() {
        return mParcel.readLong();
    }

    @Override
    public float readFloat() {
        return mParcel.readFloat();
    }

    @Override
    public double readDouble() {
        return mParcel.readDouble();
    }

    @Override
    public String readString() {
        return mParcel.readString();
    }

    @Override
    public byte[] readByteArray() {
        int len = mParcel.readInt();
        if (len >= 0) {
            byte[] array = new byte[len];
            mParcel.readByteArray(array);
            return array;
        }
        return null;
    }

    @Override
    public IBinder readStrongBinder() {
        return mParcel.readStrongBinder();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // readParcelable and readBundle both resolve stored classes with this class's loader.
        return mParcel.readParcelable(ParcelBackedVersionedParcel.class.getClassLoader());
    }

    @Override
    public Bundle readBundle() {
        return mParcel.readBundle(ParcelBackedVersionedParcel.class.getClassLoader());
    }
}
