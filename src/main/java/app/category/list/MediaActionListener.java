/*
 * Listener contract with two callbacks: one for a non-null media item and one for a common
 * operation that may be null.
 */
package app.category.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mirovex.v3.model.media.BbMediaItem;

import video.yixia.tv.lab.extra.CommonBaseOp;

public interface MediaActionListener {

    void onMediaItem(@NonNull BbMediaItem item);

    void onCommonOp(@Nullable CommonBaseOp op);

}
