/*
 * Carries content inserted by an input method, namely a content URI, its description and an
 * optional link URI, behind InputContentInfoImpl so callers use one API across Android levels. On
 * API 25 and up calls go to the platform InputContentInfo; below that a plain holder keeps the
 * three values and the permission calls do nothing. The value constructor chooses by SDK level,
 * and wrap adapts an existing platform object.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

import annotation.NonNull;
import annotation.Nullable;
import annotation.RequiresApi;

public final class InputContentHolder {

    /**
     * Each accessor and permission call of the holder forwards to exactly one of these methods.
     */
    public interface InputContentInfoImpl {
        @NonNull
        Uri getContentUri();
        @NonNull
        ClipDescription getDescription();
        @Nullable
        Uri getLinkUri();
        void requestPermission();
        void releasePermission();
        @Nullable
        Object getInfoObject();
    }

    public final InputContentInfoImpl impl;

    public InputContentHolder(@NonNull InputContentInfoImpl impl) {
        this.impl = impl;
    }

    @RequiresApi(25)
    public static final class InputContentInfoV25 implements InputContentInfoImpl {
        @NonNull
        public final InputContentInfo info;

        /**
         * Takes Object so callers need no reference to the platform class; any other type fails
         * with a ClassCastException.
         */
        public InputContentInfoV25(@NonNull Object inputContentInfoObj) {
            info = (InputContentInfo) inputContentInfoObj;
        }

        public InputContentInfoV25(@NonNull Uri contentUri, @NonNull ClipDescription description,
                @Nullable Uri linkUri) {
            info = new InputContentInfo(contentUri, description, linkUri);
        }

        @Override
        @NonNull
        public Uri getContentUri() {
            return info.getContentUri();
        }

        @Override
        @NonNull
        public ClipDescription getDescription() {
            return info.getDescription();
        }

        @Override
        @Nullable
        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        @Override
        public void requestPermission() {
            info.requestPermission();
        }

        @Override
        public void releasePermission() {
            info.releasePermission();
        }

        @Override
        @Nullable
        public Object getInfoObject() {
            return info;
        }
    }

    /**
     * Below API 25 there is no platform permission grant, so request and release are empty and no
     * platform object is exposed.
     */
    public static final class LegacyInputContentInfo implements InputContentInfoImpl {
        @NonNull
        public final Uri contentUri;
        @NonNull
        public final ClipDescription description;
        @Nullable
        public final Uri linkUri;

        public LegacyInputContentInfo(@NonNull Uri contentUri, @NonNull ClipDescription description,
                @Nullable Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        @NonNull
        public Uri getContentUri() {
            return contentUri;
        }

        @Override
        @NonNull
        public ClipDescription getDescription() {
            return description;
        }

        @Override
        @Nullable
        public Uri getLinkUri() {
            return linkUri;
        }

        @Override
        public void requestPermission() {
        }

        @Override
        public void releasePermission() {
        }

        @Override
        @Nullable
        public Object getInfoObject() {
            return null;
        }
    }

    public InputContentHolder(@NonNull Uri contentUri, @NonNull ClipDescription description,
            @Nullable Uri linkUri) {
        // N_MR1 is API 25, the level the platform class and the @RequiresApi(25) implementation
        // need.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            impl = new InputContentInfoV25(contentUri, description, linkUri);
        } else {
            impl = new LegacyInputContentInfo(contentUri, description, linkUri);
        }
    }

    @NonNull
    public Uri getContentUri() {
        return impl.getContentUri();
    }

    @NonNull
    public ClipDescription getDescription2() {
        return impl.getDescription();
    }

    @Nullable
    public Uri getLinkUri() {
        return impl.getLinkUri();
    }

    public void releasePermission() {
        impl.releasePermission();
    }

    public void requestPermission() {
        impl.requestPermission();
    }

    /**
     * Gives back the platform object for handing to framework APIs, or null on older levels.
     */
    @Nullable
    public Object getInfoObject() {
        return impl.getInfoObject();
    }

    /**
     * Returns null for null input, and also for any input below API 25, where no platform object
     * can exist to wrap.
     */
    @Nullable
    public static InputContentHolder wrap(@Nullable Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return new InputContentHolder(new InputContentInfoV25(inputContentInfo));
        } else {
            return null;
        }
    }
}
