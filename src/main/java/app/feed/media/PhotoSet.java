/*
 * Turns either a list of image URLs or a media item into a list of PhotoItem entries plus a
 * content type. fromMediaItem takes the picture wrapper for list-picture items and the article
 * wrapper for friend-article items, uses each photo's original-cover logo as the image URL, and
 * keeps descriptions only for pictures. The type predicates read contentType and isPhoto;
 * updateFollowState edits the held media item's follow relation; updatePhotoItemFromNew rebuilds
 * the set through fromMediaItem and takes over the new images when there is at least one.
 */
package app.feed.media;

import android.text.TextUtils;

import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 用于展示图集的数据模型
 */
public class PhotoSet {
    //默认
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_ARTICLE = 3;//文章类型

    //图集集合
    public List<PhotoItem> items;
    //类型
    public int contentType = TYPE_DEFAULT;
    //构造item的数据源
    public BbMediaItem mediaItem;
    //是否是图集
    public boolean isPhoto = false;

    /**
     * Each URL becomes one item in list order; a null list gives an empty item list, and
     * contentType stays TYPE_DEFAULT with isPhoto false.
     */
    public static PhotoSet fromUrls(ArrayList<String> urls, BbMediaItem mediaItem) {
        PhotoSet set = new PhotoSet();
        set.items = new ArrayList<>();
        set.mediaItem = mediaItem;
        int size = 0;
        if (urls != null) {
            size = urls.size();
        }
        PhotoItem item = null;
        for (int i = 0; i < size; i++) {
            item = new PhotoItem();
            item.imageUrl = urls.get(i);
            set.items.add(item);
        }

        return set;
    }

    //从媒资数据构造图集，媒资类型 4 为图集，10 为文章
    public static PhotoSet fromMediaItem(BbMediaItem mediaItem) {
        PhotoSet set = new PhotoSet();
        set.items = new ArrayList<>();
        set.mediaItem = mediaItem;
        BbPhotoWrapper bbPhotoWrapper = null;
        // mediaItem is dereferenced without a check, so it must be non-null; any other media type
        // leaves the wrapper null and yields an empty TYPE_DEFAULT set.
        if (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_LIST_PIC) {
            bbPhotoWrapper = set.mediaItem.getBbPhotoWrapper();
        } else if (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE) {
            bbPhotoWrapper = set.mediaItem.getBbFriendArticleWrapper();
        }
        if (bbPhotoWrapper != null) {
            if (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_LIST_PIC) {
                set.isPhoto = true;
                set.contentType = TYPE_PHOTO;
            } else if (mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE) {
                set.contentType = TYPE_ARTICLE;
            } else {
                set.contentType = TYPE_DEFAULT;
            }
            List<BbPhotoPlayUrl> photos = bbPhotoWrapper
                    .getBbPhotoPlayUrl();
            if (!CollectionUtil.empty(photos)) {
                PhotoItem item = null;
                for (int i = 0, size = photos.size(); i < size; i++) {
                    item = new PhotoItem();
                    BbPhotoPlayUrl photo = photos.get(i);
                    //加载原图logo
                    String photoUrl = null != photo.getBbMediaPictures().getOriginCover() ? photo.getBbMediaPictures().getOriginCover().getLogo() : null;
                    item.imageUrl = photoUrl;

                    //媒资描述信息加载策略，只有图集加载描述
                    if ( mediaItem.getMediaType() == BbMediaItem.MEDIA_ITEM_LIST_PIC) {
                        // Null or empty descriptions become "", so picture items never hold a null
                        // description.
                        item.description = TextUtils.isEmpty(photo.getDescription()) ? "" : photo.getDescription();
                    } else {
                        item.description = "";
                    }
                    set.items.add(item);
                }
            }
        }
        return set;
    }

    // 判断是否有图集，但是无图的情况
    public boolean isEmptyPhotoSet() {
        // True when a media item is attached but produced no images, e.g. a media item of another
        // type, or fromUrls given a media item and an empty URL list.
        return mediaItem != null && CollectionUtil.empty(items);
    }

    public boolean isDefaultType() {
        return contentType == TYPE_DEFAULT;
    }

    public boolean isPhotoType() {
        // Either flag counts: fromMediaItem sets both for pictures.
        return isPhoto || contentType == TYPE_PHOTO;
    }

    public boolean isArticleType() {
        return contentType == TYPE_ARTICLE;
    }

    public boolean updateFollowState(String userId, boolean isFollowed) {
        // The follow state changes only when userId equals the author's id; TextUtils.equals also
        // treats two nulls as equal.
        if (mediaItem != null
                && mediaItem.getBbMediaUser() != null
                && mediaItem.getBbMediaRelation() != null
                && TextUtils.equals(userId, mediaItem
                .getBbMediaUser().getUserId())) {
            mediaItem.getBbMediaRelation().setFollow(isFollowed);
            return true;
        }
        return false;
    }

    /*
     * 用新的媒资数据更新当前图集
     */
    public boolean updatePhotoItemFromNew(BbMediaItem newBbMediaItem)
    {
        // Media item, items and isPhoto are replaced only when the rebuilt set has at least one
        // image; contentType keeps its current value.
        if (newBbMediaItem != null)
        {
            //图集和文章的content中图片集合同时更新一次
            PhotoSet newPhotoSet = PhotoSet.fromMediaItem(newBbMediaItem);
            if (newPhotoSet != null && !CollectionUtil.empty(newPhotoSet.items)) {
                mediaItem = newPhotoSet.mediaItem;
                //图集数据来源
                newBbMediaItem.setStatisticFromSource(53);
                items = newPhotoSet.items;
                isPhoto = newPhotoSet.isPhoto;
                return true;
            }
        }
        return false;
    }
}
