// Stand-in for androidx.versionedparcelable.VersionedParcelStream, which the served
// versionedparcelable 28.0.0 keeps package-private; parcel/ParcelUtils names it in its own package.
// It hands on to the library's public ParcelUtils stream methods, which use that class inside.
package parcel;

import androidx.versionedparcelable.VersionedParcelable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class VersionedParcelStream {

    private final InputStream mInput;
    private final OutputStream mOutput;

    VersionedParcelStream(InputStream input, OutputStream output) {
        mInput = input;
        mOutput = output;
    }

    void writeVersionedParcelable(VersionedParcelable p) {
        androidx.versionedparcelable.ParcelUtils.toOutputStream(p, mOutput);
    }

    <T extends VersionedParcelable> T readVersionedParcelable() {
        return androidx.versionedparcelable.ParcelUtils.fromInputStream(mInput);
    }

    /** Pushes what was written so far on to the output stream. */
    void closeField() {
        try {
            mOutput.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
