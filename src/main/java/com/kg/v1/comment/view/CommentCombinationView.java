/*
 * Bottom action bar under a post with a comment input, a danmu switch, an add-photo entry, a
 * comment count, a like/favorite control and a share button. Views are bound in onFinishInflate,
 * so the bar has to come from XML. Clicks are throttled to one per 200ms, refused while uploading,
 * and passed to the CommentCallback listener as use-case codes: 1 favorite, 2 comment area, 3
 * input or photo, 4 share. For codes 3 and 2, a missing listener or a false return opens the
 * AddCommentDialog fragment, which is found or added under the tag "AddCommentDialog".
 * DialogCallback forwards dialog events upward and stores the typed content so a reopened dialog
 * starts from it.
 */
package com.kg.v1.comment.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppContext;

import comment.AddCommentDialog;
import callback.CommentCallback;

import com.kg.v1.comment.model.CommentInputContent;

import danmu.CommentStatTracker;

import app.text.util.DisplayFormatter;

import app.userhome2.SafeMessageHandler;

import dialog.LoadingDialog;

import app.account.PlayerHelper;

import app.prefs.BoboConfig;

import app.toast.PromptHolder;

import video.yixia.tv.bbfeedplayer.R;

// 组合几种不同类型的界面按钮【点赞，分享，评论，收藏】
// 需要传入上级的listener
public class CommentCombinationView extends RelativeLayout implements View.OnClickListener {

    /**
     * Lazily filled by getAddCommentDialog or showCommentDialog from the fragment tagged
     * "AddCommentDialog".
     */
    public AddCommentDialog addCommentDialog;

    // 单击监听器
    public CommentCallback listener;

    public ImageView shareImage;
    public ImageView commentImage;
    public ImageView favoriteImage;

    public View topLine;
    public View favoriteContainer;

    public View commentContainer;
    public TextView commentInputView;
    public ImageView addPhotoView;

    public TextView commentCountView;

    public TextView likeView;
    public ImageView likeIcon;

    /**
     * Created on the first showLoading call; submitComment and dismissCommentDialog dismiss it.
     */
    public Dialog loadingDialog;

    /**
     * Time of the last accepted click, in milliseconds, used by onClick's 200ms throttle.
     */
    public long lastClickTime;

    // 用户的输入信息
    public CommentInputContent inputContent;

    public CheckBox danmuCheckBox;

    /**
     * 判断是否正在上传
     */
    public boolean uploading;

    // 来源，决定按钮的显示
    public int source = -1;

    /**
     * All child views are looked up here, so the setters that touch them must not run before
     * inflation finishes.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public CommentCombinationView(Context context) {
        this(context, null);
    }

    public CommentCombinationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentCombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(CommentCallback listener) {
        this.listener = listener;
    }

    public void setCommentCount(String commentCount) {
        // Empty, "0", negative or unparsable counts hide the label. Example: "1234" is formatted
        // and shown, while "-3" and "abc" fall into the hidden branches.
        if (TextUtils.isEmpty(commentCount) || TextUtils.equals("0", commentCount)) {
            commentCountView.setText("");
            commentCountView.setVisibility(GONE);
        } else {
            try {
                int count = Integer.parseInt(commentCount);
                if (count < 0) {
                    commentCountView.setText("");
                    commentCountView.setVisibility(GONE);
                } else {
                    commentCountView.setText(DisplayFormatter.formatCount(AppContext.getContext(), commentCount));
                    commentCountView.setVisibility(VISIBLE);
                }
            } catch (Exception exception) {
                commentCountView.setText("");
                commentCountView.setVisibility(GONE);
            }
        }
    }

    public void setCommentInputText(String text) {
        commentInputView.setText(text);
    }

    public void setLikeState(boolean likeState, String likeNumber) {
        // Unlike setCommentCount, the number is not parsed; only empty or "0" hides it.
        if (TextUtils.isEmpty(likeNumber) || TextUtils.equals("0", likeNumber)) {
            likeView.setText("");
            likeView.setVisibility(GONE);
        } else {
            likeView.setText(DisplayFormatter.formatCount(AppContext.getContext(), likeNumber));
            likeView.setVisibility(VISIBLE);
        }

        // likeIcon is the same view as favoriteImage, so its selected state drives the favorite
        // icon.
        likeIcon.setSelected(likeState);
    }

    public void setSource(int source) {
        // Before inflation this only records the source; initViews applies it later through
        // updateButtons.
        this.source = source;
        updateButtons();
    }

    public void initViews() {
        // The tracker is keyed by this view's toString(), and resetCommentDialog resets the same
        // key.
        danmuCheckBox = findViewById(R.id.comment_danmu_ctl);
        // 弹幕开启按钮修改弹幕内容提示
        CommentStatTracker.INSTANCE.bind(this.toString(), danmuCheckBox, new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getCommentInputView(CommentCombinationView.this) != null) {
                    // Switches the input hint between the danmu prompt and the comment prompt as
                    // the switch toggles.
                    getCommentInputView(CommentCombinationView.this).setText(isChecked ? "写弹幕" : "写评论");
                }
            }
        });

        topLine = findViewById(R.id.tmp_comment_top_line);
        addPhotoView = findViewById(R.id.comment_add_photo_view);
        commentInputView = findViewById(R.id.comment_input_tx);
        shareImage = findViewById(R.id.movie_share_img);
        commentImage = findViewById(R.id.movie_comment_img);
        favoriteImage = findViewById(R.id.movie_favorite_img);
        favoriteContainer = findViewById(R.id.movie_favorite_container_area);
        commentContainer = findViewById(R.id.movie_comment_container_area);
        likeView = findViewById(R.id.movie_like_tx);
        likeIcon = findViewById(R.id.movie_favorite_img);
        commentCountView = findViewById(R.id.movie_comment_tx);

        commentInputView.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        // The hint comes from the config key comment_input_box_guide_description and falls back to
        // the kg_write_comment string.
        commentInputView.setText(BoboConfig.getInstance().getString("comment_input_box_guide_description",
                this.getContext().getResources().getString(R.string.kg_write_comment)));
        favoriteContainer.setOnClickListener(this);
        commentContainer.setOnClickListener(this);
        // Applies any source set before inflation.
        updateButtons();
    }

    private void updateButtons() {
        // Returns early before inflation or while the source is still -1, leaving the layout's
        // default visibility.
        if (favoriteContainer == null || -1 == source) {
            return;
        }

        // Sources 7 and 11 hide and detach the favorite and comment areas. In both branches the
        // photo entry stays GONE, and only its click listener differs.
        if (7 == source || 11 == source) {
            favoriteContainer.setVisibility(GONE);
            commentContainer.setVisibility(GONE);
            addPhotoView.setVisibility(GONE);
            favoriteContainer.setOnClickListener(null);
            commentContainer.setOnClickListener(null);
            addPhotoView.setOnClickListener(this);
        } else {
            favoriteContainer.setVisibility(VISIBLE);
            commentContainer.setVisibility(VISIBLE);
            addPhotoView.setVisibility(GONE);
            favoriteContainer.setOnClickListener(this);
            commentContainer.setOnClickListener(this);
            addPhotoView.setOnClickListener(null);
        }

        // Share is hidden for every source that gets this far.
        shareImage.setVisibility(GONE);
    }

    public void onLikeChanged(boolean likeState, String likeNumber) {

    }

    public boolean isDialogShown() {
        // The dialog counts as shown while its fragment is added, even if it has only been hidden.
        return getAddCommentDialog() != null && getAddCommentDialog().isAdded();
    }

    public void resetCommentDialog() {
        if (getAddCommentDialog() != null && getAddCommentDialog().isAdded()) {
            hideCommentInput();
            // Resets the danmu tracker state bound in initViews, but only when the dialog was
            // actually added.
            CommentStatTracker.INSTANCE.reset(this.toString());
        }
    }

    /**
     * Ends the loading state that onGetUserInput started, then has the dialog submit the stored
     * input content.
     */
    public void submitComment() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (getAddCommentDialog() != null) {
            getAddCommentDialog().submit(inputContent);
        }
    }

    public void clearInput() {
        commentCountView.setText("");
        commentCountView.setVisibility(GONE);
        likeView.setText("");
        likeView.setVisibility(GONE);
        likeIcon.setSelected(false);

        AddCommentDialog dialog = getAddCommentDialog();
        if (dialog != null) {
            inputContent = null;
            dialog.clear();
        }
    }

    public AddCommentDialog getAddCommentDialog() {
        if (addCommentDialog == null) {
            // Needs a FragmentActivity context. A missing fragment is not cached, so the lookup
            // runs again on the next call.
            addCommentDialog = (AddCommentDialog) ((FragmentActivity) getContext())
                    .getSupportFragmentManager().findFragmentByTag("AddCommentDialog");
        }

        return addCommentDialog;
    }

    public void showLoading() {
        // The first call only creates the dialog through LoadingDialog.create; later calls reshow
        // the one already created.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getContext(), "", false);
        } else {
            loadingDialog.show();
        }
    }

    public void showCommentDialog(Activity activity) {
        // Does nothing when the activity is no longer alive.
        if (SafeMessageHandler.isOwnerAlive(activity)) {

            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fm == null) {
                return;
            }

            // An existing fragment is reused, so only one comment dialog exists per activity.
            addCommentDialog = (AddCommentDialog) fm.findFragmentByTag("AddCommentDialog");

            if (addCommentDialog == null) {
                addCommentDialog = new AddCommentDialog();
            }

            FragmentTransaction transaction = fm.beginTransaction();
            // An already added dialog keeps its callback and content; a new or detached one gets a
            // fresh DialogCallback and the last stored input.
            if (transaction != null && !addCommentDialog.isAdded()) {
                addCommentDialog.setCallback(new DialogCallback());
                addCommentDialog.setInputContent(inputContent);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, without throwing.
                transaction.add(addCommentDialog, "AddCommentDialog").commitAllowingStateLoss();
            }
        }
    }

    public void hideCommentInput() {
        if (getAddCommentDialog() != null) {
            getAddCommentDialog().hide();
        }
    }

    /**
     * Like clearInput, it drops the stored input only when a dialog exists, so content typed
     * earlier is not preloaded again.
     */
    public void dismissCommentDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (getAddCommentDialog() != null) {
            inputContent = null;
            getAddCommentDialog().clear();
        }
    }

    public void setDialogText(String text) {
        if (getAddCommentDialog() != null) {
            getAddCommentDialog().setDialogText(text);
        }
    }

    public void applyDarkTheme() {
        this.setBackgroundColor(getResources().getColor(R.color.black));
        topLine.setBackgroundResource(R.color.transparent);
        commentImage.setImageResource(R.mipmap.bb_news_comment);
        favoriteImage.setImageResource(R.drawable.bb_news_favorite_bg);
        likeView.setTextColor(getResources().getColor(R.color.white));
    }

    /** The input dialog's hint names the user the next comment replies to; no name gives the plain hint. */
    public void setReplyNickName(String nickName) {
        setDialogText(TextUtils.isEmpty(nickName) ? getResources().getString(R.string.kg_write_comment)
                : getResources().getString(R.string.kg_reply_to_user, nickName));
    }

    /** The extras beside the text (the danmu switch and the picture entry) take input or not. */
    public void setExtraInputEnabled(boolean enabled) {
        if (danmuCheckBox != null) {
            danmuCheckBox.setEnabled(enabled);
        }
        if (addPhotoView != null) {
            addPhotoView.setEnabled(enabled);
        }
    }

    public void setDanmuVisible(boolean visible) {
        if (danmuCheckBox != null) {
            danmuCheckBox.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private boolean hasDanmu() {
        return danmuCheckBox != null;
    }

    /**
     * Routes each tap to a use-case code for the listener; see the overview for the mapping.
     */
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Example: accepted clicks at 1000ms and 1150ms differ by 150ms, so the second is dropped.
        // lastClickTime moves only when a click is accepted.
        if (currentTime - lastClickTime < 200) {
            // don't click fast
            return;
        }

        lastClickTime = currentTime;

        // The throttle time is already updated at this point, so a tap refused during upload still
        // starts a 200ms window.
        if (uploading) {
            PromptHolder.getInstance().show(AppContext.getContext(), AppContext.getContext().getString(R.string.bb_friend_uploading));
            return;
        }

        // A network check gates every action except share.
        if (v.getId() == R.id.comment_input_tx || v.getId() == R.id.comment_add_photo_view) {
            // 确认网络状态
            if (!PlayerHelper.checkNetwork()) {
                return;
            }

            // use case
            // 3
            if (listener == null) {
                showCommentDialog((Activity) getContext());
                return;
            }

            // A true return means the listener consumed the event; otherwise the comment dialog
            // opens.
            if (!listener.onUserClickEvent(3)) {
                showCommentDialog((Activity) getContext());
            }

        } else if (v.getId() == R.id.movie_comment_container_area) {
            // 确认网络状态
            if (!PlayerHelper.checkNetwork()) {
                return;
            }

            // use case
            // 2
            if (listener == null) {
                showCommentDialog((Activity) getContext());
                return;
            }

            if (!listener.onUserClickEvent(2)) {
                showCommentDialog((Activity) getContext());
            }
        } else if (v.getId() == R.id.movie_share_img) {
            // use case
            // 4
            if (listener == null) {
                return;
            }

            // The return value is ignored; share and favorite never open the dialog.
            listener.onUserClickEvent(4);

        } else if (v.getId() == R.id.movie_favorite_container_area) {
            // 确认网络状态
            if (!PlayerHelper.checkNetwork()) {
                return;
            }

            // use case
            // 1
            if (listener == null) {
                return;
            }

            listener.onUserClickEvent(1);
        }
    }

    // 评论对话框的回调
    public final class DialogCallback implements CommentCallback {

        @Override
        public void onCommentChanged(CommentInputContent newContent) {
            if (listener != null) {
                listener.onCommentChanged(newContent);
            }

            setInputContent(CommentCombinationView.this, newContent);
        }

        @Override
        public void onDismiss() {
            if (listener != null) {
                listener.onDismiss();
            }
        }

        @Override
        public void onGetUserInput(CommentInputContent inputContent) {
            // Shows the loading dialog before handing the input upward; submitComment or
            // dismissCommentDialog later dismisses it.
            showLoading();
            // 传递给上级
            if (listener != null) {
                listener.onGetUserInput(inputContent);
            }
        }

        @Override
        public boolean onUserClickEvent(int useCase) {
            // Returns false when there is no listener, so the dialog treats the event as
            // unhandled.
            if (listener != null) {
                return listener.onUserClickEvent(useCase);
            }

            return false;
        }
    }

    /**
     * Static setter used by DialogCallback; it returns the value it just stored.
     */
    public static CommentInputContent setInputContent(CommentCombinationView combinationView,
                                                      CommentInputContent inputContent) {
        combinationView.inputContent = inputContent;
        return combinationView.inputContent;
    }

    public static TextView getCommentInputView(CommentCombinationView combinationView) {
        return combinationView.commentInputView;
    }

    /**
     * While true, onClick shows an "uploading" prompt instead of acting.
     */
    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
