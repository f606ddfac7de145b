/*
 * Decides whether publishing may create a new topic label: the app's package must be one of the
 * two listed and the stored preference must be true, with an absent preference counting as false.
 */
package publish;

import java.util.HashSet;

import app.prefs3.AppPreferences;

import common.AppChannel;

/**
 * 插入话题标签的开关
 */
public class TopicLabelGate {
    public static HashSet<String> allowedPackages = new HashSet<>();

    static {
        allowedPackages.add("tv.bobo.lite");
        allowedPackages.add("yixia.video.core");
    }

    public static boolean isTopicLabelEnabled() {
        return allowedPackages.contains(AppChannel.getPackageName()) && AppPreferences.getInstance().getBoolean("bb_topic_show_label", false);
    }
}
