/*
 * Header for the comment thread of a `BbMediaMark`. It shows the mark's text, author, comment
 * count and favorite count, and offers close, left-option and favorite actions. `bindMark` fills
 * the views and picks the left option's icon and label by ownership. `onClick` drops taps that
 * come within 300ms of the previous one and then dispatches by view id. The owner's left option
 * runs `deleteMark`, and anyone else's runs `shareMark`. Favorite taps check login first, update
 * the flag and count on screen at once, and then send the request.
 */
package com.kg.v1.comment.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaMark;
import com.kg.v1.share.ShareBean;

import event.DotMarkDeleteEvent;

import app.text.util.DisplayFormatter;

import listener.TagCommentListener;

import org.greenrobot.eventbus.EventBus;

import app.account.FavoriteRequest;

import app.login.ShareManager;

import app.statistics.StatisticsReporter;

import app.toast2.ToastUtils;

import app.user.UserHelper;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class TagCommentHeaderView extends LinearLayout implements View.OnClickListener {
    public BbMediaMark mark;
    public TagCommentListener listener;

    /**
     * Time of the last accepted tap, used by `onClick` to drop repeats.
     */
    public long lastClickTime;

    public TextView titleText;
    public TextView authorText;
    public TextView optionLeftText;
    public TextView optionRightText;
    public TextView numberText;
    public ImageView closeImage;

    public TagCommentHeaderView(Context context) {
        this(context, null);
    }

    public TagCommentHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCommentHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }

    public void bindViews() {
        titleText = (TextView) findViewById(R.id.tag_title_tx);
        authorText = (TextView) findViewById(R.id.comment_tag_author_tx);
        optionLeftText = (TextView) findViewById(R.id.comment_tag_option_left);
        optionRightText = (TextView) findViewById(R.id.comment_tag_option_right);
        numberText = (TextView) findViewById(R.id.comment_tag_number_tx);
        closeImage = (ImageView) findViewById(R.id.comment_tag_close_img);

        closeImage.setOnClickListener(this);
        optionLeftText.setOnClickListener(this);
        optionRightText.setOnClickListener(this);
    }

    public void bindMark(BbMediaMark mark) {
        this.mark = mark;

        // A null mark is stored, but the views keep whatever they showed before.
        if (mark == null) {
            return;
        }

        titleText.setText(mark.getText());
        if (this.mark.getUser() == null) {
            authorText.setVisibility(GONE);
        } else {
            authorText.setVisibility(VISIBLE);
            authorText.setText(getContext().getString(R.string.bb_dot_mark_header_author_tip, this.mark.getUser().getNickName()));
        }

        // Owners see the delete icon and label; everyone else sees the report icon and label.
        if (isOwner()) {
            optionLeftText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.comment_tag_delete_icon, 0, 0);
            optionLeftText.setText(R.string.bb_dot_mark_header_delete);
        } else {
            optionLeftText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.comment_tag_report_icon, 0, 0);
            optionLeftText.setText(R.string.bb_dot_mark_header_report);
        }

        // The favorite button's selected state mirrors the relation flag and is left unchanged
        // when the mark has no relation.
        if (this.mark.getRelation() != null) {
            optionRightText.setSelected(this.mark.getRelation().getFavorite());
        }

        updateCommentCount();
        updateFavoriteCount();
    }

    public void updateCommentCount() {
        // A missing stat object or an empty count string is formatted as an empty value instead.
        if (mark.getStat() != null && !TextUtils.equals("", mark.getStat().getCommentNum())) {
            numberText.setText(getContext()
                    .getString(R.string.bb_dot_mark_header_comment_tip, DisplayFormatter.formatCount(getContext(), mark.getStat().getCommentNum())));
        } else {
            numberText.setText(getContext()
                    .getString(R.string.bb_dot_mark_header_comment_tip, DisplayFormatter.formatCount(getContext(), "")));
        }
    }

    public void setListener(TagCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Example: a tap 200ms after the previous accepted tap is ignored and does not move
        // `lastClickTime`.
        if (System.currentTimeMillis() - lastClickTime < 300) return;
        lastClickTime = System.currentTimeMillis();

        if (v.getId() == R.id.comment_tag_close_img) {
            notifyUserClick();
            StatisticsReporter.reportMakeLabelClick(mark.getMediaId(), mark.getMarkId(), 2, 0);
        } else if (v.getId() == R.id.comment_tag_option_left) {
            if (mark == null) {
                return;
            }
            if (isOwner()) {
                deleteMark();
            } else {
                shareMark();
            }

                // The report type is 5 for the owner and 3 otherwise. It is worked out after the
                // action, with `isOwner` evaluated again.
                StatisticsReporter.reportMakeLabelClick(mark.getMediaId(), mark.getMarkId(), isOwner() ? 5 : 3, 0);

        } else if (v.getId() == R.id.comment_tag_option_right) {
            //用户登录提前校验
            if (ensureLoggedIn()) {
                // `ensureLoggedIn` returns true when no user is active, having already opened the
                // user screen, so the favorite action stops here.
                return;
            }
            if (mark == null) {
                return;
            }
            StatisticsReporter.reportMakeLabelClick(mark.getMediaId(), mark.getMarkId(), 4, 0);
            toggleFavorite();

        }
    }

    private boolean ensureLoggedIn() {
        if (!KgUserInfo.getInstance().isActive()) {
            // Casts the context to `Activity`, so this view must be hosted in an Activity context.
            UserHelper.getInstance().openUserMain((Activity) getContext(), 1, 9, (String) null);
            return true;
        }
        return false;
    }

    private void notifyUserClick() {
        if (listener != null) {
            // Passes event code 4 to the listener, shared by the close button and a successful
            // delete.
            listener.onUserClickTagCommentEvent(4);
        }
    }

    private void deleteMark() {
        // With no network available, a short toast is shown and no request is sent.
        if (!NetworkUtils.isNetworkAvailabe(getContext())) {
            ToastUtils.showShort("");
            return;
        }
        // On success, posts a `DotMarkDeleteEvent` for the mark on the default bus and then
        // notifies the listener the same way the close button does. On error, it only shows a
        // toast.
        FavoriteRequest.checkFavorite(mark.getMarkId(), new FavoriteRequest.FavoriteCallback() {
            @Override
            public void onSuccess() {
                if (mark != null) {
                    DotMarkDeleteEvent updateMarkListEvent = new DotMarkDeleteEvent(mark);
                    EventBus.getDefault().post(updateMarkListEvent);
                }
                notifyUserClick();
            }

            @Override
            public void onError() {
                ToastUtils.showShort("");
            }
        });
    }

    private void toggleFavorite() {
        if (!NetworkUtils.isNetworkAvailabe(getContext())) {
            ToastUtils.showShort("");
            return;
        }
        // A mark without relation data cannot be toggled, so nothing changes.
        if (mark.getRelation() == null) {
            return;
        }
        // The update is applied before the request: the button state and relation flag flip at
        // once. The callbacks below are empty, so a failed request does not undo the change.
        boolean isFavorite = mark.getRelation().getFavorite();
        optionRightText.setSelected(!isFavorite);
        mark.getRelation().setFavorite(!isFavorite);

        // The count is adjusted only when it parses as a number. Example: `markNum` "7" with the
        // mark already a favorite becomes "6".
        if (mark.getStat() != null && StringUtils.isNumber(mark.getStat().getMarkNum())) {

            int num = Integer.parseInt(mark.getStat().getMarkNum());
            if (isFavorite) {
                num--;
            } else {
                num++;
            }

            mark.getStat().setMarkNum(String.valueOf(num));

            updateFavoriteCount();
        }

        FavoriteRequest.markFavorite(mark.getMarkId(), !isFavorite, new FavoriteRequest.FavoriteCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
            }
        });

    }

    private void shareMark() {
        ShareBean shareBean = new ShareBean();
        shareBean.setDotMarkId(mark.getMarkId());
        shareBean.setVideoId(mark.getMediaId());
        // Shares by mark id and media id; the `Activity` cast has the same hosting requirement as
        // the login check.
        ShareManager.getInstance().share((Activity) getContext(), shareBean);
    }

    /**
     * True only when a user is active and that user's id equals the mark's `userId`.
     */
    private boolean isOwner() {
        return mark != null &&
                KgUserInfo.getInstance().isActive() &&
        KgUserInfo.getInstance().getUserId().equals(mark.getUserId());
    }

    private void updateFavoriteCount() {
        // An empty count string, or no stat object, shows the plain favorite label instead of a
        // number.
        if (mark.getStat() != null && !"".equals(mark.getStat().getMarkNum())) {
            optionRightText.setText(DisplayFormatter.formatCount(getContext(), mark.getStat().getMarkNum()));
        } else {
            optionRightText.setText(R.string.bb_dot_mark_header_fav);
        }
    }
}
