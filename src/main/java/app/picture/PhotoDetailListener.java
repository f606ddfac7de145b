package app.picture;

import com.mirovex.v3.model.media.BbMediaItem;

import app.base.BaseView;

/**
 * 图集详情页 (IPhotoDetailPresent 的 view): 图集数据到了, 加载失败, 保存图片的结果
 */
public interface PhotoDetailListener extends BaseView {

    void onMediaItemLoaded(BbMediaItem mediaItem);

    void onLoadFailed(String failureMessage);

    void onSavePhotoResult(boolean success);
}
