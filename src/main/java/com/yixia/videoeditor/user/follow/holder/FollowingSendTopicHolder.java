/*
 * Binds a feed entry in which the sender published media into a row. It shows one thumbnail for a
 * single item or a grid of at most 8 items for several. initView finds the views, builds the grid
 * with a SendTopicAdapter wrapped in a LoadMoreAdapter, and creates three listeners. bindSendTopic
 * hides both media views and clears the text, then picks a branch by media count. It composes and
 * bolds the summary, passes the text view to FollowTextHelper.bindUserNames, loads images and
 * time, and refreshes listener data through bindClicks. The callback set by setCallback reaches
 * the adapter and listeners at each bind.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.follow.FollowMediaBean;
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.mpuser.R;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.LoadMoreAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;
import com.yixia.videoeditor.user.follow.adapter.SendTopicAdapter;
import com.yixia.videoeditor.user.follow.listener.AvatarClickListener;
import com.yixia.videoeditor.user.follow.listener.ItemClickListener;
import com.yixia.videoeditor.user.follow.listener.MediaClickListener;
import com.yixia.videoeditor.user.follow.callback.FollowCallback;
import com.yixia.videoeditor.user.follow.helper.FollowTextHelper;
import com.yixia.videoeditor.user.follow.view.GridSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * <p/>
 * 关注列表发布视频holder
 */

public class FollowingSendTopicHolder extends BaseViewHolder {

    /**
     * Views are found once in initView and reused. Visibility and text are reset at the start of
     * each bind and then set by the matching branch.
     */
    private MpImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private MpImageView rightImageView;

    private RecyclerView mediaRecyclerView;
    /**
     * Wrapper that the RecyclerView uses. Grid data is set through it, while sendTopicAdapter only
     * receives the callback.
     */
    private LoadMoreAdapter mediaAdapter;
    private SendTopicAdapter sendTopicAdapter;

    //点击
    private AvatarClickListener avatarClickListener;
    private MediaClickListener mediaClickListener;
    private ItemClickListener itemClickListener;
    //外部修改引用
    private FollowCallback callback;
    /**
     * Whole-row view. Taps on it go to itemClickListener.
     */
    private RelativeLayout rootView;

    private ImageView vipIconView;

    /**
     * Casts the item to PoFollowingBean. Any other type throws ClassCastException.
     */
    @Override
    public void bindData(Object obj) {
        bindSendTopic((PoFollowingBean) obj);
    }

    public FollowingSendTopicHolder(View view) {
        // The view is cast to ViewGroup, so a non-ViewGroup view throws ClassCastException.
        super((ViewGroup) view, R.layout.mpuser_following_sendtopic_item);


    }


    /**
     * 设置外部调用
     *
     * @param callback
     */
    public void setCallback(FollowCallback callback) {
        // The stored value is passed on only when the next bind runs.
        this.callback = callback;
    }

    @Override
    protected void initView() {
        mediaRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerview);
        avatarView = (MpImageView) this.findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        nicknameView = (TextView) this.findViewById(R.id.tv_nickname);
        timeView = (TextView) this.findViewById(R.id.tv_updatetime);
        rightImageView = (MpImageView) this.findViewById(R.id.img_rigth);
        vipIconView = (ImageView) findViewById(R.id.icon_sina_v);
        // Without a context, no adapters are created and the grid gets no layout manager, so
        // sendTopicAdapter stays null. bindSendTopic checks it before use.
        if (getContext() != null) {
            BaseGridLayoutManager baseGridLayoutManager = new BaseGridLayoutManager(getContext(), 6);
            mediaRecyclerView.setLayoutManager(baseGridLayoutManager);
            sendTopicAdapter = new SendTopicAdapter(getContext());
            // The RecyclerView gets the LoadMoreAdapter, which wraps sendTopicAdapter.
            mediaAdapter = new LoadMoreAdapter(sendTopicAdapter);
            GridSpaceDecoration spaceDecoration = new GridSpaceDecoration(6);
            mediaRecyclerView.addItemDecoration(spaceDecoration);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }
        rootView = (RelativeLayout) findViewById(R.id.mpuser_following_sendtopic_rootview);

        // Runs last because it needs rootView, avatarView and rightImageView already found.
        bindClickListeners();
    }


    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // Created once per holder. bindClicks refreshes their data on every bind.
        avatarClickListener = new AvatarClickListener();
        mediaClickListener = new MediaClickListener();
        itemClickListener = new ItemClickListener();

        // Row taps go to the item listener, avatar taps to the avatar listener, and thumbnail taps
        // to the media listener.
        rootView.setOnClickListener(itemClickListener);
        avatarView.setOnClickListener(avatarClickListener);
        rightImageView.setOnClickListener(mediaClickListener);
    }

    /**
     * 绑定点击事件所需数据
     *
     * @param poFollowingBean
     */
    private void bindClicks(PoFollowingBean poFollowingBean) {
        // The sender is passed unchanged and may be null.
        avatarClickListener.bind(getContext(), poFollowingBean.getFrom_user(), callback);
        itemClickListener.bind(getContext(), poFollowingBean, callback);
        // Only the first media item goes to the media listener. Otherwise null is bound so that
        // the previous row's item does not remain.
        if (poFollowingBean.getObject_data() != null
                && poFollowingBean.getObject_data().getMedia() != null && poFollowingBean.getObject_data().getMedia() != null && poFollowingBean.getObject_data().getMedia().size() > 0) {
            mediaClickListener.bindMedia(getContext(), poFollowingBean.getObject_data().getMedia().get(0), callback);
        } else {
            mediaClickListener.bindMedia(getContext(), null, callback);
        }
    }


    /**
     * The callback is pushed into the grid adapter even when the bean is null. Everything else
     * needs a non-null bean.
     */
    public void bindSendTopic(PoFollowingBean sendTopicBean) {
        if (sendTopicAdapter != null) {
            sendTopicAdapter.setCallback(callback);
        }
        if (sendTopicBean != null) {
            // Stays empty unless one of the media branches assigns the first item's pic URL.
            String mediaUrl = "";
            rightImageView.setVisibility(View.GONE);
            mediaRecyclerView.setVisibility(View.GONE);
            nicknameView.setText("");
            if (sendTopicBean.getObject_data() != null && sendTopicBean.getObject_data().getMedia() != null) {
                // Exactly one media item shows the single image. Two or more show the grid. An
                // empty list leaves both hidden and the text empty.
                if (sendTopicBean.getObject_data().getMedia().size() == 1) {
                    // The single thumbnail uses the first item's pic URL.
                    mediaUrl = sendTopicBean.getObject_data().getMedia().get(0).getPics().getPic();
                    rightImageView.setVisibility(View.VISIBLE);
                    mediaRecyclerView.setVisibility(View.GONE);
                    // Text is set only when the sender's nick is non-empty.
                    if (sendTopicBean != null && sendTopicBean.getFrom_user() != null && StringUtils.isNotEmpty(sendTopicBean.getFrom_user().getNick())) {
                        SpannableString shareMediaString;
                        // A non-empty location text on the first item selects the format that
                        // includes it. Otherwise the format with only the nick is used.
                        if (sendTopicBean.getObject_data() != null && sendTopicBean.getObject_data().getMedia() != null && sendTopicBean.getObject_data().getMedia().size() > 0 && sendTopicBean.getObject_data().getMedia().get(0) != null && sendTopicBean.getObject_data().getMedia().get(0).getLocation() != null && StringUtils.isNotEmpty(sendTopicBean.getObject_data().getMedia().get(0).getLocation().getText())) {
                            shareMediaString = new SpannableString(
                                    getContext().getString(R.string.following_share_media_map_format, sendTopicBean.getFrom_user().getNick(), sendTopicBean.getObject_data().getMedia().get(0).getLocation().getText()));
                        } else {
                            shareMediaString = new SpannableString(getContext().getString(R.string.following_share_media_format, sendTopicBean.getFrom_user().getNick()));
                        }

                        // Only the sender's nick, at [0, nickLen), is bolded in either format.
                        int nickLen = sendTopicBean.getFrom_user().getNick().length();
                        if (shareMediaString.toString().length() > 0) {
                            if (shareMediaString.toString().length() > nickLen - 1) {
                                StyleSpan span = new StyleSpan(Typeface.BOLD);
                                shareMediaString.setSpan(span, 0, nickLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        nicknameView.setText(shareMediaString);
                    }
                } else if (sendTopicBean.getObject_data().getMedia().size() > 1) {
                    // The URL is assigned here too, but rightImageView is hidden in this branch.
                    mediaUrl = sendTopicBean.getObject_data().getMedia().get(0).getPics().getPic();
                    rightImageView.setVisibility(View.GONE);
                    mediaRecyclerView.setVisibility(View.VISIBLE);

                    // Caps the grid at 8. For example, 12 items give a copied 8-item list to the
                    // adapter, while the text still shows 12.
                    if (sendTopicBean.getObject_data().getMedia().size() > 8) {
                        List<FollowMediaBean> limit = new ArrayList();
                        limit.addAll(sendTopicBean.getObject_data().getMedia().subList(0, 8));
                        mediaAdapter.setData(limit);
                    } else {
                        mediaAdapter.setData(sendTopicBean.getObject_data().getMedia());
                    }

                    if (sendTopicBean != null && sendTopicBean.getFrom_user() != null && StringUtils.isNotEmpty(sendTopicBean.getFrom_user().getNick())) {

                        // Filled with the sender's nick and the full media count as a string.
                        SpannableString spannableString = new SpannableString(getContext().getString(R.string.following_share_media_format_more, sendTopicBean.getFrom_user().getNick(), String.valueOf(sendTopicBean.getObject_data().getMedia().size())));
                        // Bolds the nick at [0, start). For example, a 5-character nick gives [0,
                        // 5).
                        int start = sendTopicBean.getFrom_user().getNick().length();

                        if (spannableString.toString().length() > 0) {
                            if (spannableString.toString().length() > start - 1) {
                                StyleSpan span = new StyleSpan(Typeface.BOLD);
                                spannableString.setSpan(span, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        nicknameView.setText(spannableString);
                    }
                }
            }
            // Loads whatever mediaUrl holds, which is empty when the list was null or empty.
            ErrorReporter.loadImage(rightImageView, mediaUrl);
            // Links are applied to nicknameView's current text. That is empty when no branch
            // above set it.
            FollowTextHelper.bindUserNames(getContext(), nicknameView, this.getContext().getResources().getColor(R.color.color_24242C), sendTopicBean.getFrom_user()
                    , sendTopicBean.getTo_users(), callback);
            // Uses an empty URL when there is no sender.
            ErrorReporter.loadImage(avatarView, sendTopicBean.getFrom_user() != null ? sendTopicBean.getFrom_user().getAvatar() : "");

            // sendTopicBean is already known to be non-null here. The icon is updated only when a
            // sender exists.
            if (vipIconView != null && sendTopicBean != null && sendTopicBean.getFrom_user() != null) {
                ViewUtils2.setVerifiedIcon(vipIconView, sendTopicBean.getFrom_user().getV());
            }

            // The preformatted time from the bean is shown unchanged.
            timeView.setText(sendTopicBean.getFormat_time());

            //点击事件绑定
            bindClicks(sendTopicBean);

        }
    }
}
