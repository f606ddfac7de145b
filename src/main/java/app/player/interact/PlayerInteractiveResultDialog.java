/*
 * Shows the outcome of an interactive red-packet answer inside a dialog fragment. A caller passes
 * the result code, video and red packet through setData, then calls show; onCreateView inflates
 * the layout, binds the views and fills them from those three fields. Clicks open the author's
 * profile, open the red-packet detail through PlayerCallbackProxy, close the dialog, or pass a
 * share channel to the ResultListener. The three fields are written to the saved-state bundle and
 * read back in onCreate. Between onCreate and onDestroy the dialog receives LoginEvent on
 * EventBus; an event that arrives after state is saved is held until the next onResume.
 */
package app.player.interact;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.model.VideoModel;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import annotation.Nullable;

import event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.video.PlayerCallbackProxy;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;

import app.statistics.StatisticsReporter;

import app.prefs.BoboConfig;

public class PlayerInteractiveResultDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "PlayerInteractiveAwardResultDialog";


    public TextView mRankingView;


    /**
     * May stay null; share clicks then do nothing and mIsShared is left unchanged.
     */
    public ResultListener mListener;

    /**
     * Set to true each time a share click reaches the listener; nothing in this class resets it.
     */
    public boolean mIsShared;

    /**
     * Holds a successful LoginEvent that arrived while mPendingToShow was true; cleared in every
     * onResume.
     */
    public LoginEvent mPendingEvent;

    /**
     * True from onSaveInstanceState until the next onResume, which marks the window in which login
     * events are deferred rather than handled at once.
     */
    public boolean mPendingToShow;

    public VideoModel mVideoModel;

    public PlayerInteractiveRedpacketBean mRedpacketBean;

    /**
     * Result code that selects the message: 22 shows the reward amount and unit, while 21, 23, 24
     * and 25 each show a configurable text.
     */
    public int mType;

    public TextView mShareTipView;
    public CircleImageView mAvatarView;
    public TextView mMessageView;
    public View mMessageParent;
    public TextView mAmountView;
    public TextView mUnitView;
    public ImageView mPCloseView;
    public ImageView mHCloseView;

    /**
     * Bundle keys for the video, red packet and result type, which are kept across recreation.
     */
    public String mVideoDataKey = "keysaveawarddata";
    public String mRedpacketDataKey = "keysaveredpacketdata";
    /**
     * Read back with the current mType as the default, so a bundle without this key leaves the
     * value from setData in place.
     */
    private String mTypeDataKey = "keysaveresulttype";


    public interface ResultListener {

        void onShareChannel(int type);

        void onResultUpdated(int type, VideoModel videoModel, PlayerInteractiveRedpacketBean awardBean);

    }


    /**
     * Uses the state-loss variant so that closing after onSaveInstanceState does not throw.
     */
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }


    /**
     * Adds the fragment with commitAllowingStateLoss so that showing it after state is saved does
     * not throw; any IllegalStateException raised by the transaction is only logged, and the
     * dialog then does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            DebugLog.d(TAG, "show Exception:" + e.getMessage());
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_Common);
        // Matched by unregister in onDestroy; the subscriber method onShareEvent must stay
        // annotated, or EventBus rejects the registration.
        EventBus.getDefault().register(this);
        // The video, red packet and result type are read back.
        if (savedInstanceState != null) {
            mVideoModel = (VideoModel) savedInstanceState.getSerializable(mVideoDataKey);
            mRedpacketBean = savedInstanceState.getParcelable(mRedpacketDataKey);
            mType = savedInstanceState.getInt(mTypeDataKey, mType);
        }
    }

    /**
     * Builds a user carrying only the author's id; does nothing when no video is set.
     */
    public void openUserProfile() {
        if (mVideoModel != null) {
            BbMediaUser userInfoBean = new BbMediaUser();
            userInfoBean.setUserId(mVideoModel.getUserId());
            UserBaseSwipeActivity.openUserProfileNoBundle(getActivity(), userInfoBean, false, false, false);
        }
    }


    private void initViews(View layout) {
        mAvatarView = (CircleImageView) layout.findViewById(R.id.iv_player_answer_interact_result_portrait);
        mMessageView = (TextView) layout.findViewById(R.id.tv_player_answer_interact_result_message_1);
        mMessageParent = layout.findViewById(R.id.ly_player_answer_interact_result_message_2);
        mAmountView = (TextView) layout.findViewById(R.id.tv_player_answer_interact_result_amount);
        mUnitView = (TextView) layout.findViewById(R.id.tv_player_answer_interact_result_unit);
        mRankingView = (TextView) layout.findViewById(R.id.tv_player_answer_interact_ranking);
        mShareTipView = (TextView) layout.findViewById(R.id.tv_player_answer_result_share_tip);
        mPCloseView = (ImageView) layout.findViewById(R.id.v_result_dialog_close);
        mHCloseView = (ImageView) layout.findViewById(R.id.h_result_dialog_close);

        //分享
        View weixinView = layout.findViewById(R.id.iv_player_answer_result_wxshare);
        View friendView = layout.findViewById(R.id.iv_player_answer_result_friend_share);
        weixinView.setOnClickListener(this);
        friendView.setOnClickListener(this);

        View sinaView = layout.findViewById(R.id.iv_player_answer_result_sinashare);
        sinaView.setOnClickListener(this);

        // Only landscape changes the close icons; in portrait both keep the visibility set in the
        // layout.
        boolean hor = CommonTools.isLandscape(getActivity());
        if (hor) {
            mHCloseView.setVisibility(View.VISIBLE);
            mPCloseView.setVisibility(View.GONE);
        }
        //事件处理
        mAvatarView.setOnClickListener(this);
        mRankingView.setOnClickListener(this);
        mHCloseView.setOnClickListener(this);
        mPCloseView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_player_answer_interact_result_portrait) {
            openUserProfile();
            // Opening the profile needs only the video, but the click report needs both the video
            // and the red packet, so the report is skipped when either is missing.
            if (mVideoModel != null && mRedpacketBean != null) {
                StatisticsReporter.getInstance().reportInteractPageClick(mVideoModel.getVideoId(),
                        mVideoModel.getMediaType(), mVideoModel.getCardUiType(), mVideoModel.getUserId(),
                        5, mRedpacketBean.getFrom(),
                        4, null, null, mVideoModel.isHasFollowed());
            }
        } else if (id == R.id.tv_player_answer_interact_ranking) {
            openRedpacketDetail();
        } else if (id == R.id.v_result_dialog_close || id == R.id.h_result_dialog_close) {
            // The dialog is dismissed before reporting; the fields are still readable, so the
            // report uses the same data.
            dismissDialog();
            if (mVideoModel != null && mRedpacketBean != null) {
                StatisticsReporter.getInstance().reportInteractPageClick(mVideoModel.getVideoId(),
                        mVideoModel.getMediaType(), mVideoModel.getCardUiType(), mVideoModel.getUserId(),
                        3, mRedpacketBean.getFrom(),
                        4, null, null, mVideoModel.isHasFollowed());
            }
        } else {
            // Each share button passes its own fixed channel code; mIsShared is set only when a
            // listener is present to receive it.
            if (id == R.id.iv_player_answer_result_wxshare) {
                if (mListener != null) {
                    mIsShared = true;
                    mListener.onShareChannel(19);
                }
            } else if (id == R.id.iv_player_answer_result_friend_share) {
                if (mListener != null) {
                    mIsShared = true;
                    mListener.onShareChannel(18);
                }
            } else if (id==R.id.iv_player_answer_result_sinashare){
                if (mListener != null) {
                    mIsShared = true;
                    mListener.onShareChannel(26);
                }
            }
        }
    }

    public void openRedpacketDetail() {
        if (mRedpacketBean != null) {
            // When from is 3, the code treats the packet as awarded and opens the source packet's
            // id instead of the packet's own id.
            boolean isAwarded = mRedpacketBean.getFrom() == 3;
            String redpacketId = isAwarded ? mRedpacketBean.getSourceRedpacketId() : mRedpacketBean.getRedpacketId();
            Bundle bundle = new Bundle();
            bundle.putString("redpacketId", redpacketId);
            bundle.putInt("from", mRedpacketBean.getFrom());
            // Reads mVideoModel without a null check, so it relies on setData having supplied a
            // video whenever it supplied a red packet.
            bundle.putString("videoId", mVideoModel.getVideoId());
            bundle.putString("userId", mVideoModel.getUserId());
            bundle.putBoolean("isHasFollowAuthor", mVideoModel.isHasFollowed());
            bundle.putString("userName", mVideoModel.getUserName());
            bundle.putString("userIcon", mVideoModel.getUserPortrait());
            bundle.putInt("mediaType", mVideoModel.getMediaType());
            bundle.putInt("cardType", mVideoModel.getCardUiType());
            PlayerCallbackProxy.getInstance().onConfigChanged(getActivity(), bundle);
        }
    }

    /**
     * Fills nothing when there is no video, so the avatar and the message keep the layout
     * defaults; the avatar shows a placeholder until the image loads.
     */
    private void refreshViews() {
        if (mVideoModel != null) {
            ImageLoader2.getInstance().loadImage(getActivity(), mAvatarView,
                    mVideoModel.getUserPortrait(), R.drawable.item_user_icon_placeholder_color);
            showResultMessage(mType);
        }
    }

    /**
     * Dereferences mRedpacketBean for every type, so it runs only after setData or a restore has
     * provided one. For example, type 24 hides the amount row, shows the message view and sets the
     * text from the config key, falling back to its built-in default.
     */
    private void showResultMessage(int type) {
        if (type == 22) {
            mMessageView.setVisibility(View.GONE);
            mMessageParent.setVisibility(View.VISIBLE);
            mAmountView.setText(mRedpacketBean.getReward());
            mUnitView.setText(mRedpacketBean.getUnit());
        } else {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageParent.setVisibility(View.GONE);
            if (type == 21) {
                mMessageView.setText(BoboConfig.getInstance().getString("vlog_answer_interactive_error_tip", "答错啦 下次加油"));
            } else if (type == 23) {
                mMessageView.setText(BoboConfig.getInstance().getString("vlog_answer_interactive_nowin_tip", "手气不好 下次加油"));
            } else if (type == 24) {
                mMessageView.setText(BoboConfig.getInstance().getString("vlog_answer_interactive_late_tip", "来晚了，被抢光了"));
            } else if (type == 25) {
                mMessageView.setText(BoboConfig.getInstance().getString("vlog_answer_interactive_have_won_tip", "不能重复领取哦"));
            }
        }
        // For from == 3 the ranking link becomes INVISIBLE, which keeps its space in the layout,
        // while the share tip is removed with GONE.
        if (mRedpacketBean.getFrom() == 3) {
            mShareTipView.setVisibility(View.GONE);
            mRankingView.setVisibility(View.INVISIBLE);
        } else {
            // Both tips default to empty and are joined by a space; the second call replaces the
            // text with a version in which tip2 is highlighted in the accent colour.
            String tip1 = BoboConfig.getInstance().getString("vlog_answer_interactive_share_tip_1", "");
            String tip2 = BoboConfig.getInstance().getString("vlog_answer_interactive_share_tip_2", "");
            mShareTipView.setText(tip1 + " " + tip2);
            mShareTipView.setText(StringUtils.highlightFormat(getActivity(), tip1 + " " + tip2, tip2,
                    R.color.color_FD415F, null));
            mShareTipView.setVisibility(View.VISIBLE);
            mRankingView.setVisibility(View.VISIBLE);
        }
    }

    private void showPendingResult() {

    }


    public void setListener(ResultListener listener) {
        mListener = listener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be bound by initViews before refreshViews writes to them.
        View view = inflater.inflate(R.layout.player_answer_interact_result_dialog, container, false);
        initViews(view);
        refreshViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A deferred login event is handled here only when one arrived during the saved-state
        // window; both markers are then cleared in either case.
        if (mPendingToShow && mPendingEvent != null) {
            showPendingResult();
        }
        mPendingToShow = false;
        mPendingEvent = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the start of the window in which onShareEvent stores events instead of handling
        // them.
        mPendingToShow = true;
        outState.putSerializable(mVideoDataKey, mVideoModel);
        outState.putParcelable(mRedpacketDataKey, mRedpacketBean);
        outState.putInt(mTypeDataKey, mType);
    }


    /**
     * Delivered on the main thread. It ignores failed logins, stores the event while
     * mPendingToShow is set, and otherwise handles it at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(LoginEvent event) {
        if (!event.isSuccess()) {
            return;
        }
        DebugLog.d(TAG, "onShareEvent mRedpacketBean:" + (mRedpacketBean == null ? "" : mRedpacketBean.getFrom()));
        if (mPendingToShow) {
            mPendingEvent = event;
        } else {
            showPendingResult();
        }
    }

    /**
     * Only stores the values and does not refresh views already on screen; call it before the view
     * is created so that refreshViews can use them.
     */
    public void setData(int state, VideoModel videoModel, PlayerInteractiveRedpacketBean awardBean){
        mVideoModel = videoModel;
        mRedpacketBean = awardBean;
        mType = state;
    }
}
