/*
 * Binds a topic header into a list row: avatar, #name#, count, a follow button and a strip of
 * related topics. bindData casts its argument to TopicHeaderBean and calls showHeader. showHeader
 * skips a null bean; otherwise it keeps the bean for getHeader, derives the followed flag, styles
 * the button and rebuilds the related-topic rows. Clicks go to an OnHeaderActionListener set from
 * outside. The follow button reports the followed state from the last bind, and the listener
 * decides what to do with it.
 */
package com.yixia.topic.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import util.ListUtils;
import com.yixia.bean.topic.TopicHeaderBean;
import com.yixia.bean.topic.TopicHeaderRelationBean;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

import java.util.List;

public class TopicHeaderDetailHolder extends BaseViewHolder {
	private MpImageView avatar;//话题头像
	private TextView name;//话题名字
	private TextView count;//话题秀一下的总个数
	private TextView relation;//关注按钮
	private  LinearLayout relateContainer;//相关话题
	private TopicHeaderBean header;//话题header
	private View relateRoot;//相关话题布局View
	private View relateDivider;//分割线
	 /**
	  * Cached from the last bound bean and read by the follow click; it changes only when
	  * showHeader runs again, so it can lag behind a follow action until the header is rebound.
	  */
	 private boolean followed;
	/**
	 * Optional; both click handlers check it for null, so clicks before setListener do nothing.
	 */
	OnHeaderActionListener listener;
	public interface OnHeaderActionListener {
		void onRelateTopicClick(TopicHeaderRelationBean bean);
		void onFollowClick(boolean followed);
	}
	
	@Override
	public void bindData(Object bean) {
		showHeader((TopicHeaderBean) bean);
	}
	public void setListener(OnHeaderActionListener listener) {
		this.listener = listener;
	}
	public TopicHeaderDetailHolder(Context context) {
		super(context, R.layout.mp_topic_header_detail_layout);
	}
	
	@Override
	protected void initView() {
		relateRoot=findViewById(R.id.mp_topic_header_relate_root);
		relateDivider=findViewById(R.id.mp_topic_header_relate_divider);
		avatar=(MpImageView) findViewById(R.id.mp_topic_header_avatar);
		name=(TextView) findViewById(R.id.mp_topic_header_name);
		count=(TextView) findViewById(R.id.mp_topic_header_count);
		relation=(TextView) findViewById(R.id.mp_topic_header_relation);
		relateContainer=(LinearLayout) findViewById(R.id.mp_topic_header_relate_container);
		relation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onFollowClick(followed);
				}
			}
		});
	}
	
	
	public void showHeader(TopicHeaderBean bean) {
		// A null bean leaves the previous header, views and followed flag as they were.
		if (bean!=null) {
			this.header=bean;
			// For example is_followed 1 gives true and the gray 已关注 style; 0 or any other value
			// gives the white-on-gradient 关注 style.
			followed=bean.getIs_followed()==1;
			ErrorReporter.loadImage(avatar, ErrorReporter.parseUri(bean.getAvatar()), 72, 72, 2);
			// A name of cat is shown as #cat#; related topics below use the same format.
			name.setText(String.format("#%s#", bean.getName()));
			count.setText(bean.getTieCount());
			if (followed) {
				relation.setText("已关注");
				relation.setTextColor(Color.BLACK);
				relation.setBackgroundResource(R.drawable.mpuilibs_common_gray_corners);
			} else {
				relation.setTextColor(Color.WHITE);
				relation.setText("关注");
				relation.setBackgroundResource(R.drawable.mpuilibs_common_gradient_corners);
			}
			showRelateTopics(bean.getRelationTopic());
		}
	}
	public TopicHeaderBean getHeader() {
		return header;
	}
	private void showRelateTopics(List<TopicHeaderRelationBean> list) {
		// Old rows are cleared first, so rebinding a recycled holder does not pile up
		// related-topic views.
		relateContainer.removeAllViews();
		if (ListUtils.isNotEmpty(list)) {
			relateRoot.setVisibility(View.VISIBLE);
			relateDivider.setVisibility(View.VISIBLE);
			for (final TopicHeaderRelationBean item : list) {
				// 每个相关话题单独填充，再加入容器
				View view=LayoutInflater.from(getContext()).inflate(R.layout.mp_topic_header_detail_relate_topic, relateContainer, false);
				relateContainer.addView(view);
				TextView textiew=(TextView) view.findViewById(R.id.mp_topic_header_detail_relate_tv);
				textiew.setText(String.format("#%s#", item.getName()));
				// item is final, so each row's listener reports its own related topic.
				textiew.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener!=null) {
							listener.onRelateTopicClick(item);
						}
					}
				});
			}
		}else {
			// When ListUtils finds the list empty, both the section and its divider are hidden,
			// not left blank.
			relateRoot.setVisibility(View.GONE);
			relateDivider.setVisibility(View.GONE);
		}
	}
	
}
