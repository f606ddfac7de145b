/*
 * Renders the header row of a feed list, with a round avatar, a title and a badge icon filled from
 * a FeedHeadBean. initView caches the child views once, and bindHeadBean later writes into them.
 * The bean's type string selects which sub-bean supplies the avatar URL, the text and the badge.
 * The bean is also stored as the root view's tag, so a listener set through setItemClickListener
 * can read which header was tapped. Any exception thrown while binding is caught and logged, so a
 * bad bean leaves the row partly filled instead of failing the list.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.mpfeed.R;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class FeedHeaderItemHolder extends BaseViewHolder {
    /**
     * Badge shown beside the avatar: topic and location headers use a fixed drawable, and user
     * headers use ViewUtils2.setVerifiedIcon with the user's v value.
     */
    private ImageView vIcon;
    private MpImageView headImage;
    private TextView titleText;
    /**
     * Clickable container that carries the bound bean as its tag.
     */
    private RelativeLayout rootView;

    public FeedHeaderItemHolder(View v) {
        super((ViewGroup) v, R.layout.layout_feed_header_item);
    }

    @Override
    protected void initView() {
        // These lookups run once per holder, and every later bind reuses the cached views, so the
        // layout ids here must match layout_feed_header_item.
        headImage = (MpImageView) findViewById(R.id.feed_head_item_img);
        headImage.setRoundBound();
        titleText = (TextView) findViewById(R.id.feed_head_item_text);
        vIcon = (ImageView) findViewById(R.id.icon_sina_v);
        rootView = (RelativeLayout) findViewById(R.id.feed_header_item_rootview);
    }

    /**
     * Call this only after initView has run; before that rootView is null and the listener is
     * silently dropped. A null listener is also ignored, so this cannot clear a listener that is
     * already set.
     */
    public void setItemClickListener(View.OnClickListener onclick) {
        if (onclick != null && rootView != null) {
            rootView.setOnClickListener(onclick);
        }
    }

    @Override
    public void bindData(Object o) {
        // The cast sits outside the try block in bindHeadBean, so an item that is not a
        // FeedHeadBean throws ClassCastException here instead of being logged.
        bindHeadBean((FeedHeadBean) o);
    }

    // Each header type fills avatar, title and badge from its own sub-bean.
    public void bindHeadBean(FeedHeadBean headBean) {

        try {
            if (headBean != null) {
                // The tag is set before the type checks, so the click target carries the bean even
                // when no branch below matches it.
                rootView.setTag(headBean);
                // Each branch runs only when type equals its constant and that type's sub-bean is
                // non-null. If no branch matches, the views keep whatever avatar, text and badge
                // they last showed.
                if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedItemType.HOT_TOPIC)
                        && headBean.hot_topic != null) {
                    if (StringUtils.isNotEmpty(headBean.hot_topic.getAvatar())) {
                        // Both width and height are dp2px(52), so the image is requested as a 52dp
                        // square.
                        ErrorReporter.loadImage(headImage, headBean.hot_topic.getAvatar(),
                                DensityUtils.dp2px(52), DensityUtils.dp2px(52));
                    } else {
                        // An empty avatar still triggers a load with an empty URL rather than
                        // leaving the previous image, so a reused row does not keep an old avatar.
                        ErrorReporter.loadImage(headImage, "",
                                DensityUtils.dp2px(52), DensityUtils.dp2px(52));
                    }

                    if (StringUtils.isNotEmpty(headBean.hot_topic.getName())) {
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(headBean.hot_topic.getName());
                    } else {
                        // The title is hidden when the name is empty instead of being shown blank;
                        // the next non-empty bind makes it visible again.
                        titleText.setVisibility(View.GONE);
                    }
                    if (vIcon != null) {
                        vIcon.setVisibility(View.VISIBLE);
                        vIcon.setImageResource(R.drawable.v_topic_head_sup_big);
                    }

                }

                if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedItemType.TOPIC)
                        && headBean.topic != null) {
                    if (StringUtils.isNotEmpty(headBean.topic.getAvatar())) {
                        ErrorReporter.loadImage(headImage, headBean.topic.getAvatar(),
                                DensityUtils.dp2px(52), DensityUtils.dp2px(52));
                    } else {
                        ErrorReporter.loadImage(headImage, "",
                                DensityUtils.dp2px(52), DensityUtils.dp2px(52));
                    }

                    if (StringUtils.isNotEmpty(headBean.topic.getName())) {
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(headBean.topic.getName());
                    } else {
                        titleText.setVisibility(View.GONE);
                    }

                    if (vIcon != null) {
                        vIcon.setVisibility(View.VISIBLE);
                        vIcon.setImageResource(R.drawable.v_topic_head_sup_big);
                    }
                }


                // Location headers take their title from getText rather than a name, and they use
                // a location badge instead of the topic badge.
                if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedItemType.LOCATION)
                        && headBean.location != null) {
                    if (StringUtils.isNotEmpty(headBean.location.getAvatar())) {
                        ErrorReporter.loadImage(headImage, headBean.location.getAvatar(),
                                DensityUtils.dp2px(52), DensityUtils.dp2px(52));
                    } else {
                        ErrorReporter.loadImage(headImage, "",
                                DensityUtils.dp2px(52), DensityUtils.dp2px(52));
                    }

                    if (StringUtils.isNotEmpty(headBean.location.getText())) {
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(headBean.location.getText());
                    } else {
                        titleText.setVisibility(View.GONE);
                    }

                    if (vIcon != null) {
                        vIcon.setVisibility(View.VISIBLE);
                        vIcon.setImageResource(R.drawable.v_loaction_head_sup_big);
                    }
                }
                // User headers use getNick for the title, and the badge's look comes from the
                // user's v value instead of a fixed drawable.
                if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedItemType.HOT_USER)
                        && headBean.hot_user != null) {
                    if (StringUtils.isNotEmpty(headBean.hot_user.getAvatar())) {
                        ErrorReporter.loadImage(headImage, headBean.hot_user.getAvatar(),
                                DensityUtils.dp2px(52), DensityUtils.dp2px(52));
                    } else {
                        ErrorReporter.loadImage(headImage, "",
                                DensityUtils.dp2px(52), DensityUtils.dp2px(52));
                    }

                    if (StringUtils.isNotEmpty(headBean.hot_user.getNick())) {
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(headBean.hot_user.getNick());
                    } else {
                        titleText.setVisibility(View.GONE);
                    }
                    if (vIcon != null) {
                        ViewUtils2.setVerifiedIcon(vIcon, headBean.hot_user.getV());
                    }
                }
                // Same handling as the hot-user branch, but it reads the user sub-bean.
                if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedItemType.USER)
                        && headBean.user != null) {
                    if (StringUtils.isNotEmpty(headBean.user.getAvatar())) {
                        ErrorReporter.loadImage(headImage, headBean.user.getAvatar(),
                                DensityUtils.dp2px(52), DensityUtils.dp2px(52));
                    } else {
                        ErrorReporter.loadImage(headImage, "",
                                DensityUtils.dp2px(52), DensityUtils.dp2px(52));
                    }

                    if (StringUtils.isNotEmpty(headBean.user.getNick())) {
                        titleText.setText(headBean.user.getNick());
                        titleText.setVisibility(View.VISIBLE);
                    } else {
                        titleText.setVisibility(View.GONE);
                    }
                    if (vIcon != null) {
                        ViewUtils2.setVerifiedIcon(vIcon, headBean.user.getV());
                    }
                }
            }
        } catch (Exception e) {
            // Only a fixed tag and message are logged; the exception itself is discarded, and any
            // views set before the failure keep their new values.
            DebugUtil.log("feed_debug", "------------> 推荐圆圈适配异常");
        }
    }


}
