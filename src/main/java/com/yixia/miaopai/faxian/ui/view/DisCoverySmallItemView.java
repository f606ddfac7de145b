/*
 * Shows one small discovery cell: a cover image plus a flag icon. initView inflates the layout
 * into this view and keeps both child views. bindItem picks a binder from the item's type string.
 * Each binder changes the cover and flag only when pic_str is non-empty, so otherwise both keep
 * their previous state.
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

public class DisCoverySmallItemView extends RelativeLayout {
    public MpImageView picView;
    public ImageView flagView;

    public Context context;

    public DisCoverySmallItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DisCoverySmallItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DisCoverySmallItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.discovery_feed_small_item_layout, this, true);
        picView = (MpImageView)view.findViewById(R.id.mp_feed_dis_small_item_pic_face);
        flagView = (ImageView) view.findViewById(R.id.mp_feed_dis_small_item_pic_falg);
    }

    /**
     * The item and its FEED_DATA_TYPE must be non-null, because equals is called on the type
     * directly. Any unmatched type is bound as a single image.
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
    //图片
    public void bindImage(FeedDiscoveryItemBean item, int imageW, int imageH) {
        // All changes sit inside this check. An empty URL leaves the old cover and the old flag
        // visibility, which a reused view may have shown as a video or multi-image flag.
        if (item != null && StringUtils.isNotEmpty(item.pic_str)) {
            ErrorReporter.loadImage(picView, Uri.parse(item.pic_str), imageW, imageH, 0);
            flagView.setVisibility(GONE);
            DebugUtil.log("sundu", "发现页设置图片数据 ---位置 = "+item.ALL_BEANS_POSTION+" url = "+item.pic_str);
        }
    }

    //多图
    public void bindMoreImage(FeedDiscoveryItemBean item, int imageW, int imageH) {
        if (item != null && StringUtils.isNotEmpty(item.pic_str)) {
            ErrorReporter.loadImage(picView, Uri.parse(item.pic_str), imageW, imageH, 0);
            flagView.setVisibility(VISIBLE);
            flagView.setImageResource(R.drawable.mpuilibs_pic_more);
            DebugUtil.log("sundu", "发现页设置图片数据 ---位置 = "+item.ALL_BEANS_POSTION+" url = "+item.pic_str);
        }

    }

    //视频
    public void bindVideoImage(FeedDiscoveryItemBean item, int imageW, int imageH) {
        // Unlike the large cell, the video flag is made visible here.
        if (item != null && StringUtils.isNotEmpty(item.pic_str)) {
            ErrorReporter.loadImage(picView, Uri.parse(item.pic_str), imageW, imageH, 0);
            flagView.setVisibility(VISIBLE);
            flagView.setImageResource(R.drawable.mpuilibs_falg_video);
            DebugUtil.log("sundu", "发现页设置图片数据 ---位置 = "+item.ALL_BEANS_POSTION+" url = "+item.pic_str);
        }
    }
}
