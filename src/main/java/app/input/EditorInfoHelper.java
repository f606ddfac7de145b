package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;

import annotation.NonNull;
import annotation.Nullable;

public final class EditorInfoHelper {

    public static final int IME_FLAG_BIT_24 = 0x1000000;

    /**
     * As an int this literal is negative, equal to Integer.MIN_VALUE.
     */
    public static final int IME_FLAG_BIT_31 = 0x80000000;

    /**
     * Extras key used to store the MIME types before API 25.
     */
    public static final String CONTENT_MIME_TYPES_KEY =
            "android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES";

    /**
     * Empty {@link String} array.
     */
    public static final String[] EMPTY_MIME_TYPES = new String[0];

    @Deprecated
    public EditorInfoHelper() {
    }

    /**
     * Sets the supported content MIME types, natively on API 25+ and in the extras otherwise.
     */
    public static void setContentMimeTypes(@NonNull EditorInfo editorInfo,
            @Nullable String[] contentMimeTypes) {
        // N_MR1 is API 25, the first level with a native contentMimeTypes field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            editorInfo.contentMimeTypes = contentMimeTypes;
        } else {
            // Extras are created only when missing, so existing entries are kept.
            if (editorInfo.extras == null) {
                editorInfo.extras = new Bundle();
            }
            // A null array is stored under the key as is.
            editorInfo.extras.putStringArray(CONTENT_MIME_TYPES_KEY, contentMimeTypes);
        }
    }

    /**
     * Returns the supported content MIME types, or an empty array if none are set.
     */
    @NonNull
    public static String[] getContentMimeTypes(EditorInfo editorInfo) {
        // Never returns null. An unset value yields the shared EMPTY_MIME_TYPES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return editorInfo.contentMimeTypes != null
                    ? editorInfo.contentMimeTypes : EMPTY_MIME_TYPES;
        }

        // Below API 25 the types are read back from the extras key written by setContentMimeTypes.
        if (editorInfo.extras == null) {
            return EMPTY_MIME_TYPES;
        }
        final String[] contentMimeTypes =
                editorInfo.extras.getStringArray(CONTENT_MIME_TYPES_KEY);
        return contentMimeTypes != null ? contentMimeTypes : EMPTY_MIME_TYPES;
    }
}
