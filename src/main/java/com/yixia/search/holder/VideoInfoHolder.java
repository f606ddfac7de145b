/*
 * Binds one short-video search result into a reused list row, in the same way as the user row. The
 * constructor inflates the layout, initView looks up the views, and setOnClickListeners attaches
 * the row and delete listeners. bindData casts the bean for bindVideo. bindVideo tags both
 * clickable views with the bean, shows the delete icon only for cached results, and fills in the
 * title, name, picture and a formatted play count. The type icon is shown only when the bean
 * reports a video. Nothing is bound when the bean is null or the holder has no context.
 */
package com.yixia.search.holder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.VideoInfoSearchBean;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

/**
 * 搜索的短视频
 */

public class VideoInfoHolder extends BaseViewHolder {

    private LinearLayout groupLayout;

    private ImageView deleteIcon;

    public View.OnClickListener itemClickListener;

    public View.OnClickListener deleteClickListener;

    private MpImageView icon;

    //视频 照片
    private ImageView typeIcon;

    private TextView titleText;

    private TextView nameText;

    private TextView playTimeText;

    private int picWidth = 0;

    private int picHeight = 0;

    public VideoInfoHolder(View view) {
        super((ViewGroup) view, R.layout.mp_search_video_item_layout);
    }

    @Override
    protected void initView() {
        // Unlike the user row, initView attaches no click listener. The row gets one only through
        // setOnClickListeners.
        groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
        icon = (MpImageView) findViewById(R.id.search_video_icon);
        typeIcon = (ImageView) findViewById(R.id.search_video_type_icon);
        titleText = (TextView) findViewById(R.id.search_video_title);
        nameText = (TextView) findViewById(R.id.search_video_name);
        playTimeText = (TextView) findViewById(R.id.search_video_play_time);
        deleteIcon = (ImageView) findViewById(R.id.mp_search_video_delet);
        if (getContext() != null) {
            picWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.video_info_pic_width);
            picHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.video_info_pic_height);
        }
    }

    /**
     * Stores both listeners and attaches each one only when the listener and its view are
     * non-null. A null argument leaves any listener set earlier in place.
     */
    public void setOnClickListeners(View.OnClickListener iListener, View.OnClickListener dListener) {
        itemClickListener = iListener;
        deleteClickListener = dListener;
        if (groupLayout != null && itemClickListener != null) {
            groupLayout.setOnClickListener(itemClickListener);
        }
        if (deleteIcon != null && deleteClickListener != null) {
            deleteIcon.setOnClickListener(deleteClickListener);
        }
    }

    public void bindVideo(VideoInfoSearchBean videoInfoSearchBean) {
        // The context check guards the resource lookups for the picture size below. With no
        // context the row keeps everything from its previous bind.
        if (videoInfoSearchBean != null && getContext() != null) {
            // The tags let the shared row and delete listeners read which result was tapped.
            groupLayout.setTag(videoInfoSearchBean);
            deleteIcon.setTag(videoInfoSearchBean);
            if (videoInfoSearchBean.isCache) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
            // An empty title or name clears the text from the previous bind.
            if (StringUtils.isNotEmpty(videoInfoSearchBean.getVideo_title())) {
                titleText.setText(videoInfoSearchBean.getVideo_title());
            } else {
                titleText.setText("");
            }
            // There is no else branch here. With an empty picture URL the image view is left as it
            // is, while title and name are cleared.
            if (StringUtils.isNotEmpty(videoInfoSearchBean.getVideo_pic())) {
                ErrorReporter.loadImage(icon, Uri.parse(videoInfoSearchBean.getVideo_pic()),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.video_info_pic_width),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.video_info_pic_height));
            }
            if (StringUtils.isNotEmpty(videoInfoSearchBean.getVideo_name())) {
                nameText.setText(videoInfoSearchBean.getVideo_name());
            } else {
                nameText.setText("");
            }
            // video_play_time is a string that Long.valueOf must be able to parse, and there is no
            // catch in this method. For example, "12345" is passed to DisplayUtil.formatCount and
            // the result gets the 次观看 suffix. An empty value hides the line instead.
            if (StringUtils.isNotEmpty(videoInfoSearchBean.video_play_time)) {
                playTimeText.setVisibility(View.VISIBLE);
                playTimeText.setText(DisplayUtil.formatCount(Long.valueOf(videoInfoSearchBean.video_play_time)) + "次观看");
            } else {
                playTimeText.setVisibility(View.GONE);
            }
            // typeIcon marks video results and is hidden whenever isVideo returns false.
            if (videoInfoSearchBean.isVideo()) {
                typeIcon.setVisibility(View.VISIBLE);
            } else {
                typeIcon.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void bindData(Object bean) {
        // Callers must pass a VideoInfoSearchBean; any other type fails this cast.
        bindVideo((VideoInfoSearchBean) bean);
    }


}
