package app.category.list;

import com.mirovex.v3.model.media.BbMediaItem;

import video.yixia.tv.lab.extra.CommonBaseOp;

/**
 * Receives either a media item or a common operation from a list entry.
 */
public interface MediaActionListener {

    void onMediaItem(@tq.d_2 BbMediaItem item);

    void onCommonOp(@tq.e_2 CommonBaseOp op);

}
