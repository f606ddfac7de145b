/*
 * Shows one large discovery cell: a cover image plus a small flag icon. initView inflates the
 * layout into this view and keeps both child views. bindItem picks a binder from the item's type
 * string, and each binder sets the flag before loading pic_str into the cover at the given width
 * and height.
 */
package com.yixia.miaopai.faxian.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryItemBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class DisCoveryBigItemView extends RelativeLayout {
    public MpImageView picView;
    public ImageView flagView;

    public Context context;
    public DisCoveryBigItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DisCoveryBigItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DisCoveryBigItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.discovery_feed_big_item_layout, this, true);
        picView = (MpImageView)view.findViewById(R.id.mp_feed_dis_big_item_pic_face);
        flagView = (ImageView) view.findViewById(R.id.mp_feed_dis_big_item_video_falg);


    }

    /**
     * The item and its FEED_DATA_TYPE must be non-null, since equals is called on the type before
     * any null check. Unmatched types fall through to bindImage.
     */
    public void bindItem(FeedDiscoveryItemBean item, int imageW, int imageH) {
        if (item.FEED_DATA_TYPE.equals(FeedDataType.TYPE_IMAGE)) {
            bindImage(item, imageW, imageH);
        } else if (item.FEED_DATA_TYPE.equals(FeedDataType.TYPE_MULTI_IMAGE)) {
            bindMoreImage(item, imageW, imageH);
        } else if (item.FEED_DATA_TYPE.equals(FeedDataType.TYPE_VIDEO)) {
            bindVideoImage(item, imageW, imageH);
        } else {
            bindImage(item, imageW, imageH);
        }
    }

    /**
     * 处理图片数据
     */
    public void bindImage(FeedDiscoveryItemBean item, int imageW, int imageH) {
        // The flag is hidden before the URL check, so a reused view never keeps a previous item's
        // flag.
        flagView.setVisibility(GONE);
        // With a null item or an empty pic_str the cover is not reloaded and keeps whatever image
        // it showed before.
        if (item != null && StringUtils.isNotEmpty(item.pic_str)) {
            ErrorReporter.loadImage(picView, Uri.parse(item.pic_str), imageW, imageH, 0);
            DebugUtil.log("sundu", "发现页设置图片数据 ---位置 = "+item.ALL_BEANS_POSTION+" url = "+item.pic_str);
        }
    }

    /**
     * 处理多图
     */
    public void bindMoreImage(FeedDiscoveryItemBean item, int imageW, int imageH) {
        // The multi-image flag is shown even when pic_str is empty and no image is loaded.
        flagView.setImageResource(R.drawable.mpuilibs_pic_more);
        flagView.setVisibility(VISIBLE);
        if (item != null && StringUtils.isNotEmpty(item.pic_str)) {
            ErrorReporter.loadImage(picView, Uri.parse(item.pic_str), imageW, imageH, 0);
            DebugUtil.log("sundu", "发现页设置图片数据 ---位置 = "+item.ALL_BEANS_POSTION+" url = "+item.pic_str);
        }
    }

    /**
     * 视频
     */
    public void bindVideoImage(FeedDiscoveryItemBean item, int imageW, int imageH) {
        // For video items the flag stays hidden; only its drawable is swapped to the video icon.
        flagView.setVisibility(GONE);
        flagView.setImageResource(R.drawable.mpuilibs_falg_video);
        if (item != null && StringUtils.isNotEmpty(item.pic_str)) {
            ErrorReporter.loadImage(picView, Uri.parse(item.pic_str), imageW, imageH, 0);
            DebugUtil.log("sundu", "发现页设置图片数据 ---位置 = "+item.ALL_BEANS_POSTION+" url = "+item.pic_str);
        }
    }
}
