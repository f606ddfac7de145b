/*
 * Custom RelativeLayout that shows a feed thumbnail with an optional corner flag. Each constructor
 * stores the context and inflates the layout into this view, picking up the picture and flag
 * views. bindFeed goes on only if the first meta-data entry has a type and a grid picture URL,
 * then picks a loader. More than one entry shows the multi-picture flag, a single image hides the
 * flag, and a single video shows the video flag. All three load the first entry's grid picture at
 * the given size through ErrorReporter.loadImage.
 */
package com.yixia.topic.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.util.ErrorReporter;
import util.ListUtils;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

/**
 * 小图视图布局
 */

public class TopicSmallItemView extends RelativeLayout {

	public MpImageView picView;
	public ImageView flagView;
	public Context context;

	public TopicSmallItemView(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
	}

	public TopicSmallItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}

	public TopicSmallItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflateLayout();
	}

	public void inflateLayout() {
		// With attachToRoot true the inflated views become children of this layout and the
		// returned view is this layout itself, so the lookups below search its children.
		View convertView = LayoutInflater.from(context).inflate(R.layout.mp_small_item_layout, this, true);
		picView = (MpImageView) convertView.findViewById(R.id.mp_search_small_item_pic_face);
		flagView = (ImageView) convertView.findViewById(R.id.mp_search_small_item_pic_falg);
	}

	public void bindFeed(FeedBean bean, int itemWidth, int itemHeight) {
		if (bean != null && bean.getMeta_data() != null && bean.getMeta_data().size() > 0 && bean.getMeta_data().get(0) != null && StringUtils.isNotEmpty(bean.getMeta_data().get(0).getType())
				&& bean.getMeta_data().get(0).getPics() != null && StringUtils.isNotEmpty(bean.getMeta_data().get(0).getPics().getGridPic())) {
			// Example: two entries take the multi-picture branch even if the first is a video,
			// while a single entry whose type is neither image nor video passes the checks but
			// loads nothing, leaving earlier content shown.
			if (ListUtils.size(bean.getMeta_data()) > 1) {// 多图
				showMoreImage(bean.getMeta_data().get(0).getPics().getGridPic(), itemWidth, itemHeight);
			} else {// 单图
				if (bean.getMeta_data().get(0).getType().equals("image")) {// 图片
					loadImage(bean.getMeta_data().get(0).getPics().getGridPic(), itemWidth, itemHeight);
				} else if (bean.getMeta_data().get(0).getType().equals("video")) {// 视频
					showVideoImage(bean.getMeta_data().get(0).getPics().getGridPic(), itemWidth, itemHeight);
				}
			}
		}
	}

	public void loadImage(String url, int itemWidth, int itemHeight) {
		ErrorReporter.loadImage(picView, Uri.parse(url), itemWidth, itemHeight, 0);
		flagView.setVisibility(View.GONE);

	}

	public void showMoreImage(String url, int itemWidth, int itemHeight) {
		ErrorReporter.loadImage(picView, Uri.parse(url), itemWidth, itemHeight, 0);
		flagView.setVisibility(View.VISIBLE);
		flagView.setImageResource(R.drawable.mpuilibs_pic_more);

	}

	public void showVideoImage(String url, int itemWidth, int itemHeight) {
		ErrorReporter.loadImage(picView, Uri.parse(url), itemWidth, itemHeight, 0);
		flagView.setVisibility(View.VISIBLE);
		flagView.setImageResource(R.drawable.mpuilibs_falg_video);

	}

}
