/*
 * Loads interactive red-packet questions for the playing video, announces them to a listener, and
 * decides during playback when one should pop up. onVideoChanged stores the current video id, then
 * either re-announces cached data or posts a request whose reply is kept only if that video is
 * still current. showAwards stamps each unanswered question with the video id, and tryTriggerAward
 * later considers only questions carrying the current id. markAwarded and submitAnswer record user
 * actions, and reset cancels requests tagged with this class's tag.
 */
package app.account;

import android.text.TextUtils;

import app.activity.InteractiveQuestion;
import app.activity.QuestionList;
import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.channel3.ChannelProxy;

import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.model.VideoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 互动红包
 * 
 */
public class InteractiveAwardLayer {
    public static final String TAG = "UiPlayerInteractiveAwardLayer";
    /**
     * Parsed question list for the last requested video. It is null until a matching reply
     * arrives, and a video switch clears it.
     */
    public QuestionList awardData;
    /**
     * Set when tryTriggerAward fires a question and cleared only by reset.
     */
    public boolean awardShown;

    // 当前视频id
    public String videoId;

    /**
     * Video id captured when the last request was posted. It is compared with videoId to decide
     * whether awardData can be reused.
     */
    public String lastVideoId;

    public AwardListener listener;

    public InteractiveAwardLayer(AwardListener listener) {
        this.listener = listener;
    }

    public boolean isShown() {
        return awardShown;
    }

    /**
     * 视频切换时，获取最新看到的视频信息加载红包数据
     */
    public void onVideoChanged(VideoModel videoModel) {
        if (ChannelProxy.getInstance().isPreview() || videoModel == null || videoModel.getVideoId() == null) {
            return;
        }
        // Recorded before the vlog check, so a video without questions still becomes current and
        // late replies for an earlier video are discarded.
        videoId = videoModel.getVideoId();
        if (!videoModel.isHasVLog()) {
            return;
        }
        // 切换回同一视频且已有数据时，避免重复请求
        if (StringUtils.maskNull(lastVideoId).equals(videoId) && awardData != null) {
            showAwards(videoModel.getVideoId());
        } else {
            awardData = null;
            requestAwardData(videoModel.getVideoId());
        }
    }

    public void reset() {
        awardShown = false;
        // A null current id makes any reply still in flight fail the id comparison in onSuccess,
        // so that reply is ignored.
        videoId = null;
        NetGo.cancel(TAG, 0);
    }

    /**
     * 根据当前的视频总时长及当前的进度时间，判断当前红包应该出现的时间
     * 
     * @param curDuration 总时长
     * @param curPositon 当前位置（播放进度）
     * @return 是否触发显示
     */
    public boolean tryTriggerAward(int curPositon, int curDuration) {
        // 后台并未返回红包数据
        if (awardData == null) {
            return false;
        }
        List<InteractiveQuestion> datas = awardData.getQuestions();
        if (datas == null) {
            return false;
        }

        if (listener == null) {
            return false;
        }

        // 展现
        for (InteractiveQuestion question : datas) {
            // answerText holds the video id written by showAwards, so questions stamped for
            // another video are skipped.
            if (question == null || !StringUtils.maskNull(videoId).equals(question.getAnswerText())) {
                continue;
            }
            if (question.isUserAnswered()) {
                continue;
            }

            // Types 1 and 2 fire once playback has passed their point time, unless fewer than 5
            // position units remain or the answer is already shown. The first match wins and the
            // method returns true.
            if (question.getPointType() == 2 || question.getPointType() == 1) {
                if (curDuration - curPositon < 5 || question.isAnswerShown() || question.getPointTime() >= curPositon) {
                    continue;
                }
                awardShown = true;
                listener.onAwardClicked(question);
                return true;
            } else if (question.getPointType() == 4) {
                if (curDuration - curPositon < 5 || question.isExpired()) {
                    continue;
                }

                // Type 4 fires only at three exact positions while at least 5 units remain. For
                // example, duration 60 gives 5, 30 and 50, and duration 61 gives 5, 30 (integer
                // halving) and 51.
                if (curPositon == 5 || curPositon == Math.floor(curDuration / 2) || curPositon == curDuration - 10) {
                    awardShown = true;
                    listener.onAwardClicked(question);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets answer state 1 on every question whose red packet id matches, not just the first.
     * Nothing happens when no data is loaded.
     */
    public void markAwarded(String redpackQuestionId) {
        // 更新红包的领取状态
        if (awardData != null) {
            List<InteractiveQuestion> datas = awardData.getQuestions();
            if (datas == null) {
                return;
            }
            for (InteractiveQuestion question : datas) {
                if (question == null) {
                    continue;
                }
                PlayerInteractiveRedpacketBean redpack = question.getRedpack();
                if (redpack == null) {
                    continue;
                }
                if (TextUtils.equals(StringUtils.maskNull(redpack.getQuestionRedpackId()), redpackQuestionId)) {
                    question.setUserAnswerState(1);
                }
            }
        }
    }

    /**
     * Clears the shown and expired flags on each unanswered question and stamps it with the video
     * id before handing it to onAward, so tryTriggerAward can later match it.
     */
    private void showAwards(String currentVideoId) {
        if (awardData == null || awardData.getQuestions() == null || listener == null) {
            return;
        }

        List<InteractiveQuestion> datas = awardData.getQuestions();
        for (InteractiveQuestion question : datas) {
            if (question == null || question.isUserAnswered()) {
                continue;
            }
            question.setAnswerText(currentVideoId);
            question.setAnswerShown(false);
            question.setExpired(false);
            listener.onAward(question);

        }
    }

    public void requestAwardData(final String videoIdRequest) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoIdRequest);
        // Copies the current videoId field rather than the argument, so onVideoChanged can
        // recognise a repeat visit.
        lastVideoId = videoId;
        // Tagged with TAG so that reset can cancel it.
        PostRequest<String> postRequest = NetGo.post(WebUrls.V1ApiPaths.vlogQuestion).tag(TAG);
        postRequest.addParams(params)
                   .requestType(0)
                   .enqueue(new StringCallback() {

                       @Override
                       public void onSuccess(NetResponse<String> response) {
                           String data = response.getBody();
                           // Drops the reply if the user has switched video, or reset has cleared
                           // videoId, since the request was sent.
                           if (StringUtils.maskNull(videoIdRequest).equals(videoId)) {
                               awardData = CardFeedParser.parseOkPayload(data);
                               showAwards(videoIdRequest);
                           }

                       }

                       @Override
                       public void onFailure(NetException exception) {
                           if (DebugLog.isDebug()) {
                               DebugLog.d(TAG, "onErrorResponse, " + exception);
                           }
                       }
                   });
    }

    /**
     * 播放器问答和投票接口
     */
    public void submitAnswer(final int type, final String videoId, String questionId, String answerId, final SubmitCallback callback) {
        // Type 2 sends a question answer under questionId to the answer path. Any other type sends
        // a vote under voteId to the vote path.
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put(type == 2 ? "questionId" : "voteId", questionId);
        params.put("answer", answerId);
        String url = type == 2 ? WebUrls.V1ApiPaths.vlogAnswer : WebUrls.V1ApiPaths.vlogVoteAnswer;
        PostRequest<String> postRequest = NetGo.post(url).requestType(0).tag(TAG);
        postRequest.addParams(params)
                   .enqueue(new StringCallback() {

                       @Override
                       public void onSuccess(NetResponse<String> response) {
                           String data = response.getBody();
                           try {
                               JSONTokener parse = new JSONTokener(data);
                               JSONObject root = (JSONObject) parse.nextValue();

                               String code = root.optString("code");

                               // Only the success code reaches the callback, carrying the server's
                               // ret and message. Any other code produces no callback at all.
                               if ("A0000".equals(code)) {
                                   JSONObject dataObj = root.optJSONObject("data");
                                   String ret = dataObj.optString("ret");
                                   String message = dataObj.optString("message");
                                   if (callback != null) {
                                       callback.onResult(ret, message);
                                   }
                               }

                           } catch (Throwable e) {
                               // Any parse problem, such as a body that is not an object or a
                               // missing data object, is reported as ret "-1" with the failure
                               // text.
                               if (callback != null) {
                                   callback.onResult("-1", "提交失败");
                               }
                           }
                       }

                       @Override
                       public void onFailure(NetException exception) {
                           if (DebugLog.isDebug()) {
                               DebugLog.d(TAG, "submitOption onErrorResponse, " + exception);
                           }
                           // Network failures use the same "-1" result as parse failures, so
                           // callers cannot tell the two apart.
                           if (callback != null) {
                               callback.onResult("-1", "提交失败");
                           }
                       }
                   });
    }

    /**
     * onAward runs for each unanswered question when data is shown, and onAwardClicked runs when
     * playback reaches a question's trigger point.
     */
    public interface AwardListener {
        /**
         * 有红包数据就会回调
         */
        void onAward(InteractiveQuestion questionData);

        void onAwardClicked(InteractiveQuestion questionData);

        boolean isEnabled();
    }

    /**
     * Receives the server's ret and message, or "-1" with a failure text.
     */
    public interface SubmitCallback {
        void onResult(String ret, String message);
    }
}
