package parcel;

import android.os.Parcelable;
import android.support.annotation.RestrictTo;

import androidx.versionedparcelable.ParcelImpl;
import androidx.versionedparcelable.VersionedParcelable;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class for {@link VersionedParcelable}'s
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ParcelUtils {

    /**
     * Transform a {@link VersionedParcelable} to a {@link Parcelable}
     */
    public static Parcelable toParcelable(VersionedParcelable obj) {
        return new ParcelImpl(obj);
    }

    /**
     * Transform a {@link Parcelable} with underlying {@link VersionedParcelable} to a
     * {@link VersionedParcelable}. The incoming {@link Parcelable} should be created using
     * {@link #toParcelable(VersionedParcelable)} otherwise this method will fail.
     */
    public static <T extends VersionedParcelable> T fromParcelable(Parcelable p) {
        // Anything that is not a ParcelImpl, including null, throws IllegalArgumentException.
        if (!(p instanceof ParcelImpl)) {
            throw new IllegalArgumentException("Invalid parcel");
        }
        ParcelImpl impl = (ParcelImpl) p;
        // The return type is unchecked. A mismatched T fails with ClassCastException at the
        // caller's assignment.
        return impl.getVersionedParcel();
    }

    /**
     * Write a {@link VersionedParcelable} to a {@link OutputStream}
     */
    public static void writeToStream(VersionedParcelable obj, OutputStream output) {
        // This stream is write-only, and closeField runs after the object is written.
        VersionedParcelStream stream = new VersionedParcelStream(null, output);
        stream.writeVersionedParcelable(obj);
        stream.closeField();
    }

    /**
     * Create a {@link VersionedParcelable} from a {@link InputStream}
     */
    public static <T extends VersionedParcelable> T readFromStream(InputStream input) {
        // This stream is read-only.
        VersionedParcelStream stream = new VersionedParcelStream(input, null);
        return stream.readVersionedParcelable();
    }
}
