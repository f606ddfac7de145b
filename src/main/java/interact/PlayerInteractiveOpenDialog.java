/*
 * Shows the closed red packet with its reward line and, on the open button, asks SocialApi once
 * for the packet; the reply is turned into RESULT_WON or RESULT_NOTHING, handed to the callback
 * with the video and bean from setData, and the dialog closes. setData and setCallback belong
 * before show; without a bean the reward line is hidden and opening does nothing.
 */
package interact;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.model.VideoModel;

import annotation.Nullable;
import app.activity.RewardResult;
import app.mine.SocialApi;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * The red packet a right answer earns, still closed: its reward line and an open button. Opening
 * asks the backend for the packet; the result (22 won with the reward and its unit, 23 nothing
 * this time) goes back through the callback, which shows the result dialog.
 */
public class PlayerInteractiveOpenDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "PlayerInteractiveOpenDialog";

    /** Result types of the result dialog. */
    public static final int RESULT_WON = 22;
    public static final int RESULT_NOTHING = 23;

    /**
     * Receives the result type with the same video and bean given to setData; on RESULT_WON the
     * bean already carries the reward and its unit.
     */
    public interface OpenDialogCallback {
        void onDialogResult(int sdkType, VideoModel videoModel, PlayerInteractiveRedpacketBean redpacketBean);
    }

    private VideoModel videoModel;
    private PlayerInteractiveRedpacketBean redpacketBean;
    private OpenDialogCallback callback;
    /**
     * Set when the request goes out and never cleared, so further taps, while waiting or after the
     * reply, send no second request.
     */
    private boolean opening;

    public void setData(VideoModel videoModel, PlayerInteractiveRedpacketBean redpacketBean) {
        this.videoModel = videoModel;
        this.redpacketBean = redpacketBean;
    }

    public void setCallback(OpenDialogCallback callback) {
        this.callback = callback;
    }

    /** Allows state loss, as the result dialog does, so a late show does not throw. */
    @Override
    public void show(FragmentManager manager, String tag) {
        // A show after the activity saved its state only logs the exception, so the dialog simply
        // does not appear.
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_answer_interact_open_dialog, container, false);
        TextView rewardText = (TextView) view.findViewById(R.id.interact_open_reward_tx);
        // The reward line is hidden both when there is no bean and when its description is empty.
        if (redpacketBean != null && !TextUtils.isEmpty(redpacketBean.getRewardDesc())) {
            rewardText.setText(redpacketBean.getRewardDesc());
        } else {
            rewardText.setVisibility(View.GONE);
        }
        view.findViewById(R.id.interact_open_btn).setOnClickListener(this);
        view.findViewById(R.id.interact_open_close_img).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.interact_open_close_img) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.interact_open_btn) {
            open();
        }
    }

    /** One request per dialog; the packet's id is the question's red packet. */
    private void open() {
        // Without a bean there is no packet id to ask for, so the tap is ignored and opening stays
        // unset.
        if (opening || redpacketBean == null) {
            return;
        }
        opening = true;
        // getData hands back the last reply stored by onSuccess10, and stays null until a success
        // arrives.
        SocialApi.requestRedPacket(redpacketBean.getQuestionRedpackId(), new SocialApi.ResultCallback2<RewardResult, String>() {
            private RewardResult result;

            @Override
            public RewardResult getData() {
                return result;
            }

            @Override
            public void onSuccess10(RewardResult data) {
                result = data;
                // A win needs a non-empty reward string: data with reward "0.5" gives RESULT_WON,
                // while null data or an empty reward gives RESULT_NOTHING.
                if (data != null && !TextUtils.isEmpty(data.getReward())) {
                    redpacketBean.setReward(data.getReward());
                    redpacketBean.unit = data.getCoinType();
                    finish(RESULT_WON);
                } else {
                    finish(RESULT_NOTHING);
                }
            }

            @Override
            public void onFailure6(String message) {
                // The failure message is dropped; the user gets the same result as an empty
                // packet.
                finish(RESULT_NOTHING);
            }
        });
    }

    private void finish(int resultType) {
        // With no callback the result is lost, but the dialog still closes.
        if (callback != null) {
            callback.onDialogResult(resultType, videoModel, redpacketBean);
        }
        // Allowing state loss here matters because the reply can arrive after the activity has
        // saved its state.
        dismissAllowingStateLoss();
    }
}
