/*
 * Sends two POST requests through NetGo's enqueue with StringCallback handlers, and neither method
 * returns a result to its caller. syncMessageCount runs only for an active user. On a parsable
 * reply it stores the message and gossip counts, plus the user icon when present, in ConfigManager
 * and then posts two events on the default EventBus. uploadInstalledPackages sends one string
 * parameter and its callbacks do nothing with the outcome.
 */
package app.mine;

import com.kg.v1.eventbus.MessageRetDotEvent;
import com.kg.v1.eventbus.UserChannelUpdateEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.activity.UserStats;
import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.prefs3.ConfigManager;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class MessageApi extends SocialApi {

    public static void syncMessageCount() {
        // An inactive user sends no request, so the stored counts keep their earlier values and no
        // events are posted.
        if (!KgUserInfo.getInstance().isActive()) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Both flags are sent as "1"; the success callback then reads getBaguaNum and
        // getChannelNum from the parsed reply.
        map.put("needBaGua", "1");
        map.put("needChannel", "1");

        NetGo.<String>post(WebUrls.V1ApiPaths.messageNew)
                .requestType(0)
                .tag("syncMessageNumData")
                .addParams(map)
                .enqueue(new StringCallback() {
                    @Override
                    public void onFailure(NetException e) {
                        DebugLog.d("DataMgr", "onErrorResponse, " + e);
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        // A null response, or a body that parseOkResult turns into null, skips
                        // every store and event below with no log line.
                        UserStats stats = response == null ? null : CardFeedParser.parseOkResult(response.getBody());
                        if (stats != null) {
                            int num = stats.getNum();
                            int baguaNum = stats.getBaguaNum();
                            DebugLog.d("DataMgr", "onResponse, " + num + " : " + baguaNum);
                            ConfigManager.getInstance().putInt("kg_message_count", num);
                            // The icon key is overwritten only when the reply carries a user, so a
                            // reply without one leaves the previous icon in place.
                            if (stats.getUser() != null) {
                                ConfigManager.getInstance().putString("kg_message_icon", StringUtils.maskNull(stats.getUser().getUserIcon()));
                            }
                            ConfigManager.getInstance().putInt("kg_gossip_count", baguaNum);

                            // The two counts are written to ConfigManager before this event is
                            // posted, and the channel event is posted after it.
                            EventBus.getDefault().post(new MessageRetDotEvent(num, baguaNum));

                            int channelNum = stats.getChannelNum();
                            EventBus.getDefault().post(new UserChannelUpdateEvent(channelNum));
                        }
                    }
                });
    }

    public static void uploadInstalledPackages(String packages) {
        Map<String, String> map = new HashMap<>();
        // The package string is sent under the single key "data" after passing through
        // StringUtils.maskNull.
        map.put("data", StringUtils.maskNull(packages));

        NetGo.<String>post(WebUrls.V1ApiPaths.installedReport)
                .requestType(0)
                .tag("deliverInstalledPackageInfos")
                .addParams(map)
                .enqueue(new StringCallback() {
                    // Both callbacks are empty, so a failed upload is neither logged nor retried
                    // and a reply is never read.
                    @Override
                    public void onFailure(NetException e) {

                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {

                    }
                });
    }
}
