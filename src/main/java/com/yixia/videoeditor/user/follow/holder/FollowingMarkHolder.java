/*
 * Binds one feed entry (a PoFollowingBean) into a row that shows the sender's avatar, a bolded
 * summary text, a time, a verified icon, and either a grid of media thumbnails or a single image.
 * initView looks up the views once, builds the grid with a MarkMediaAdapter wrapped in a
 * LoadMoreAdapter, and creates the click listeners. Each bindFollowingMark call reuses those
 * objects. It picks a branch by how many target users and media items the bean carries, sets
 * visibility, grid data and text, then hands the text view to FollowTextHelper.bindUserNames and
 * refreshes the listeners through bindClicks. The callback stored by setCallback reaches the
 * adapter and listeners only when a bind runs after it is set.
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

import com.yixia.base.util.DensityUtils;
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
import com.yixia.videoeditor.user.follow.adapter.MarkMediaAdapter;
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
 * 关注列表Mark图片holder
 */

public class FollowingMarkHolder extends BaseViewHolder {

    private MpImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    /**
     * Single thumbnail shown instead of the grid. It is always loaded with mediaUrl, which stays
     * empty in every branch except the single-media one.
     */
    private MpImageView rightImageView;

    private RecyclerView mediaRecyclerView;
    /**
     * Wrapper that the RecyclerView uses. Grid data goes through mediaAdapter.setData, while
     * markMediaAdapter only receives the callback.
     */
    private LoadMoreAdapter mediaAdapter;
    private MarkMediaAdapter markMediaAdapter;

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
     * A bean of another type throws ClassCastException here. A null passes the cast, and
     * bindFollowingMark then does nothing.
     */
    @Override
    public void bindData(Object obj) {
        bindFollowingMark((PoFollowingBean) obj);
    }

    public FollowingMarkHolder(View view) {
        // The view is cast to ViewGroup, so passing a non-ViewGroup view throws
        // ClassCastException.
        super((ViewGroup) view, R.layout.mpuser_following_mark_item);
    }


    /**
     * 设置外部调用
     *
     * @param callback
     */
    public void setCallback(FollowCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initView() {
        mediaRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerview);
        avatarView = (MpImageView) this.findViewById(R.id.img_user_icon_iv);
        // Makes the avatar round.
        avatarView.setRoundBound();
        nicknameView = (TextView) this.findViewById(R.id.tv_nickname);
        timeView = (TextView) this.findViewById(R.id.tv_updatetime);
        rightImageView = (MpImageView) this.findViewById(R.id.img_rigth);
        vipIconView = (ImageView) findViewById(R.id.icon_sina_v);

        // Without a context, the grid gets no layout manager or adapter, and markMediaAdapter and
        // mediaAdapter stay null. bindFollowingMark null-checks markMediaAdapter before use.
        if (getContext() != null) {
            // The layout manager and the spacing decoration below are both given 6, so they must
            // be changed together.
            BaseGridLayoutManager baseGridLayoutManager = new BaseGridLayoutManager(getContext(), 6);
            mediaRecyclerView.setLayoutManager(baseGridLayoutManager);
            markMediaAdapter = new MarkMediaAdapter(getContext());
            // The inner MarkMediaAdapter is wrapped, and the RecyclerView is given only the
            // wrapper.
            mediaAdapter = new LoadMoreAdapter(markMediaAdapter);
            GridSpaceDecoration spaceDecoration = new GridSpaceDecoration(6);
            mediaRecyclerView.addItemDecoration(spaceDecoration);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }

        rootView = (RelativeLayout) findViewById(R.id.mpuser_follow_mark_rootview);
        // Runs last because it attaches listeners to rootView, avatarView and rightImageView,
        // which must already be found.
        bindClickListeners();
    }


    /**
     * 点击事件
     */
    private void bindClickListeners() {
        // Listeners are created once per holder. bindClicks replaces their data on each bind, so a
        // recycled holder acts on the latest bean.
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
        // The sender is passed as is and may be null.
        avatarClickListener.bind(getContext(), poFollowingBean.getFrom_user(), callback);
        itemClickListener.bind(getContext(), poFollowingBean, callback);
        // Only the first media item is handed to the media listener. With no media list, or an
        // empty one, null is bound so the previous row's item is replaced.
        if (poFollowingBean.getObject_data() != null
                && poFollowingBean.getObject_data().getMedia() != null && poFollowingBean.getObject_data().getMedia() != null && poFollowingBean.getObject_data().getMedia().size() > 0) {
            mediaClickListener.bindMedia(getContext(), poFollowingBean.getObject_data().getMedia().get(0), callback);
        } else {
            mediaClickListener.bindMedia(getContext(), null, callback);
        }
    }


    /**
     * Three cases are handled. With exactly one target user, the target's nick appears in the
     * text. With a target list of any other size, or a null list, the text names only the sender.
     * Two or more media items show the grid; exactly one, with a target user and pics, shows the
     * single image.
     */
    public void bindFollowingMark(PoFollowingBean markBean) {
        if (markBean != null) {
            if (markMediaAdapter != null) {
                // Pushes the current callback into the inner adapter before any new grid data is
                // set.
                markMediaAdapter.setCallback(callback);
            }
            // Stays empty unless the single-media branch assigns the first item's pic URL.
            String mediaUrl = "";
            if (markBean.getTo_users() != null) {
                // Only a list of exactly one target uses the target-user formats. Lists of zero or
                // two or more go to the else branch.
                if (markBean.getTo_users().size() == 1) {
                    // Requires more than one media item, so a single item falls through to the
                    // else-if that shows the thumbnail.
                    if (markBean.getTo_users().get(0) != null && markBean.getObject_data() != null && markBean.getObject_data().getMedia() != null && markBean.getObject_data().getMedia().size() > 1) {
                        mediaRecyclerView.setVisibility(View.VISIBLE);
                        rightImageView.setVisibility(View.GONE);
                        // Caps the grid at 8 items. For example, 11 items are copied into a new
                        // ArrayList via subList(0, 8), so the adapter gets 8, while the text still
                        // reports the full count of 11.
                        if (markBean.getObject_data().getMedia().size() > 8) {
                            List<FollowMediaBean> limit = new ArrayList();
                            limit.addAll(markBean.getObject_data().getMedia().subList(0, 8));
                            mediaAdapter.setData(limit);
                        } else {
                            mediaAdapter.setData(markBean.getObject_data().getMedia());
                        }
                        // The text is set only when both the sender's and the target's nick are
                        // non-empty. Otherwise this branch leaves nicknameView untouched.
                        if (markBean != null && markBean.getFrom_user() != null && StringUtils.isNotEmpty(markBean.getFrom_user().getNick()) && StringUtils.isNotEmpty(markBean.getTo_users().get(0).getNick())) {

                            // The format is filled with the sender's nick, the target's nick, and
                            // the full media count as a string.
                            SpannableString spannableString = new SpannableString(getContext().getString(R.string.following_mark_media_format_touser, markBean.getFrom_user().getNick(), markBean.getTo_users().get(0).getNick(), String.valueOf(markBean.getObject_data().getMedia().size())));
                            // The sender's nick occupies [0, start) at the head of the text and is
                            // bolded there. For example, a 3-character nick gives a bold range of
                            // [0, 3).
                            int start = markBean.getFrom_user().getNick().length();
                            int end2 = markBean.getTo_users().get(0).getNick().length();
                            if (spannableString.toString().length() > 0) {
                                if (spannableString.toString().length() > start - 1) {
                                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                                    spannableString.setSpan(span, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }

                            // The second bold range starts 4 characters past the sender's nick.
                            // With nick lengths 3 and 5 it is [7, 12), and it is applied only if
                            // the text is at least 12 long.
                            if (spannableString.toString().length() > (start + 4)) {
                                if (spannableString.toString().length() >= (start + 4 + end2)) {
                                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                                    spannableString.setSpan(span, (start + 4), (start + 4 + end2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            nicknameView.setText(spannableString);
                            // Keeps the thumbnail URL empty in the grid case.
                            mediaUrl = "";
                        }
                    } else if (markBean.getTo_users().get(0) != null && markBean.getObject_data() != null && markBean.getObject_data().getMedia() != null && markBean.getObject_data().getMedia().size() > 0 && markBean.getObject_data().getMedia().get(0).getPics() != null) {
                        // Reached only when exactly one media item exists, because the grid branch
                        // above already took lists larger than one.
                        mediaUrl = markBean.getObject_data().getMedia().get(0).getPics().getPic();
                        mediaRecyclerView.setVisibility(View.GONE);
                        rightImageView.setVisibility(View.VISIBLE);

                        // Same two-nick requirement as the grid branch. Otherwise the text is not
                        // set here.
                        if (markBean != null && markBean.getFrom_user() != null && markBean.getTo_users() != null && markBean.getTo_users().size() > 0 && StringUtils.isNotEmpty(markBean.getFrom_user().getNick()) && StringUtils.isNotEmpty(markBean.getTo_users().get(0).getNick())) {
                            // This format takes only the two nicks, with no count.
                            SpannableString spannableString = new SpannableString(getContext().getString(R.string.following_mark_single_media_format, markBean.getFrom_user().getNick(), markBean.getTo_users().get(0).getNick()));
                            int nickLen = markBean.getFrom_user().getNick().length();
                            int tousername = markBean.getTo_users().get(0).getNick().length();
                            if (spannableString.toString().length() > 0) {
                                if (spannableString.toString().length() > nickLen - 1) {
                                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                                    spannableString.setSpan(span, 0, nickLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            if (spannableString.toString().length() > 0) {
                                if (spannableString.toString().length() > nickLen - 1) {
                                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                                    // Bolds the target's nick at [nickLen + 4, nickLen + 4 +
                                    // tousername). For example, nick lengths 3 and 5 give [7, 12).
                                    spannableString.setSpan(span, (nickLen + 4), (nickLen + 4 + tousername), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            nicknameView.setText(spannableString);
                        }
                    }
                } else {
                    // Zero or several targets with more than one media item show the grid, with a
                    // text naming only the sender and the full count. With one or no media items,
                    // nothing in this branch runs.
                    if (markBean.getObject_data() != null && markBean.getObject_data().getMedia() != null && markBean.getObject_data().getMedia().size() > 1) {
                        mediaRecyclerView.setVisibility(View.VISIBLE);
                        rightImageView.setVisibility(View.GONE);
                        if (markBean.getObject_data().getMedia().size() > 8) {
                            List<FollowMediaBean> limit = new ArrayList();
                            limit.addAll(markBean.getObject_data().getMedia().subList(0, 8));
                            mediaAdapter.setData(limit);
                        } else {
                            mediaAdapter.setData(markBean.getObject_data().getMedia());
                        }

                        // Needs only a non-empty sender nick, since no target name is used.
                        if (markBean != null && markBean.getFrom_user() != null && StringUtils.isNotEmpty(markBean.getFrom_user().getNick())) {

                            SpannableString spannableString = new SpannableString(getContext().getString(R.string.following_mark_media_format, markBean.getFrom_user().getNick(), String.valueOf(markBean.getObject_data().getMedia().size())));
                            int start = markBean.getFrom_user().getNick().length();
                            if (spannableString.toString().length() > 0) {
                                if (spannableString.toString().length() > start - 1) {
                                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                                    spannableString.setSpan(span, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            nicknameView.setText(spannableString);
                            mediaUrl = "";
                        }
                    }
                }

            } else {
                // Null target list, handled exactly like the zero-or-several-targets grid case.
                if (markBean.getObject_data() != null && markBean.getObject_data().getMedia() != null && markBean.getObject_data().getMedia().size() > 1) {
                    mediaRecyclerView.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.GONE);

                    if (markBean.getObject_data().getMedia().size() > 8) {
                        List<FollowMediaBean> limit = new ArrayList();
                        limit.addAll(markBean.getObject_data().getMedia().subList(0, 8));
                        mediaAdapter.setData(limit);
                    } else {
                        mediaAdapter.setData(markBean.getObject_data().getMedia());
                    }

                    if (markBean != null && markBean.getFrom_user() != null && StringUtils.isNotEmpty(markBean.getFrom_user().getNick())) {

                        SpannableString spannableString = new SpannableString(getContext().getString(R.string.following_mark_media_format, markBean.getFrom_user().getNick(), String.valueOf(markBean.getObject_data().getMedia().size())));
                        int start = markBean.getFrom_user().getNick().length();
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


            // Loads both images at 46dp square. In grid and unmatched cases, rightImageView is
            // given an empty URL.
            ErrorReporter.loadImage(rightImageView, mediaUrl, DensityUtils.dp2px(46), DensityUtils.dp2px(46));
            // Called after the summary text is set, so the helper receives the already styled
            // text. It gets the sender, the target list (possibly null), a color from resources,
            // and the callback.
            FollowTextHelper.bindUserNames(getContext(), nicknameView, this.getContext().getResources().getColor(R.color.color_24242C), markBean.getFrom_user()
                    , markBean.getTo_users(), callback);

            // Uses an empty URL when there is no sender.
            ErrorReporter.loadImage(avatarView, markBean.getFrom_user() != null ? markBean.getFrom_user().getAvatar() : "", DensityUtils.dp2px(46), DensityUtils.dp2px(46));
            // The preformatted time from the bean is shown unchanged.
            timeView.setText(markBean.getFormat_time());

            // markBean is already known to be non-null here. The icon is updated only when a
            // sender exists.
            if (vipIconView != null && markBean != null && markBean.getFrom_user() != null) {
                ViewUtils2.setVerifiedIcon(vipIconView, markBean.getFrom_user().getV());
            }

            //点击事件绑定
            bindClicks(markBean);

        }

    }

}
