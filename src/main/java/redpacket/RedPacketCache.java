/*
 * Holds the parsed clipboard-matching regex configs and the last matched clipboard text as one
 * process-wide instance. initialize() starts a one-time background load of the stored regex list
 * and red packet configs from preferences, and setRegularExpression() stores and parses a new list
 * directly. checkClipboard() takes the first config of type DBHB, matches the whole clipboard text
 * against its regex, and on a match stores the text, clears the clipboard and posts a
 * ClipMatchesEvent. If configs is still null when checkClipboard runs, it does nothing.
 */
package redpacket;

import android.text.TextUtils;

import app.AppContext;
import app.cards.RedPacketParser;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;

import app.config.DaboRedPacketConfig;
import app.config.RegexConfig;

import com.kg.v1.eventbus.ClipMatchesEvent;
import com.kg.v1.redpacket.RedPacketConfiguration;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.ClipboardUtil;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 红包匹配入口缓存
 */
public class RedPacketCache {

    private static final String LOG_TAG = "RedPacketCache";

    /**
     * 需要匹配剪切板的配置类型
     */
    private static final String DBHB_TYPE = "DBHB";

    /**
     * 匹配的正则配置信息
     */
    private List<RegexConfig> configs;

    /**
     * Apart from being created, this is only read by initialize(), where non-null means the
     * background load has already been started.
     */
    private Random random = null;

    /**
     * 匹配的剪切板信息
     */
    private String matchedClip;

    /**
     * The holder's static initializer already creates the instance, so the null checks normally
     * fall straight through to the return.
     */
    public static RedPacketCache getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (RedPacketCache.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new RedPacketCache();
                }
            }
        }

        return InstanceHolder.INSTANCE;
    }

    /* 持久化存储首页请求机会配置 */
    public void setHomepageRequestChanceConfig(String configStr) {
        // Null or empty input is ignored, and any stored value stays in place.
        if (TextUtils.isEmpty(configStr)) return;
        AppPreferences.getInstance().putString("homepage_request_chance_config", configStr);
    }

    /**
     * Runs at most once per instance because random is set before the task is posted; reset()
     * leaves random set, so configs cleared by reset are not reloaded here.
     */
    public void initialize() {
        if (random == null) {
            random = new Random();
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Reads the list stored by setRegularExpression; an empty value leaves configs
                    // as they are.
                    String regex = AppPreferences.getInstance().getString("regularExpression","");

                    if(!TextUtils.isEmpty(regex)) {
                        configs = RedPacketParser.parseList(RegexConfig.class, regex);
                    }

                    RedPacketParser.parseConfig(false, AppPreferences.getInstance().getString("cache_redpacket_config", ""));
                    // The big-bobo config is parsed and handed to RedPacketConfiguration only when
                    // its cached string is non-empty.
                    if (!TextUtils.isEmpty(ConfigManager.getInstance().getString("kg_dabo_redpacket_config_cache", ""))) {
                        DaboRedPacketConfig mBigBobo = RedPacketParser.parseData(DaboRedPacketConfig.class, ConfigManager.getInstance().getString("kg_dabo_redpacket_config_cache", ""));
                        RedPacketConfiguration.getInstance().setBigBoboConfig(mBigBobo);
                    }
                }
            });
        }
    }

    public void reset() {
        configs = null;
        matchedClip = null;
    }

    private RedPacketCache() {

    }

    /**
     * Stores the list before parsing it so that the next initialize() load sees the same list;
     * empty input changes nothing.
     */
    public void setRegularExpression(String regex) {
        if (!TextUtils.isEmpty(regex)) {
            AppPreferences.getInstance().putString("regularExpression", regex);
            configs = RedPacketParser.parseList(RegexConfig.class, regex);
        }
    }

    public String getMatchedClip() {
        return matchedClip;
    }

    public void clearMatchedClip() {
        matchedClip = null;
    }

    /**
     * 检查剪切板内容是否匹配配置的正则，匹配则记录并清空剪切板，然后发送匹配事件。
     */
    public String checkClipboard(int timeout) {
        // Returns null on every path; callers get the result through getMatchedClip() or the
        // posted ClipMatchesEvent.
        RegexConfig config = findDbhbConfig();
        if (config == null || !config.isEnabled()) return null;

        if (AppContext.getContext() == null) {
            return null;
        }

        String clip = ClipboardUtil.getInstance(AppContext.getContext()).getClipText();
        if (TextUtils.isEmpty(clip)) {
            return null;
        }

        // matches() needs the whole clip to fit the regex, not just a part of it; for example, \d+
        // matches "123" but not "x123".
        Pattern pattern = Pattern.compile(config.getRegex());

        Matcher matcher = pattern.matcher(clip);

        if (matcher.matches()) {
            if (DebugLog.isDebug()) {
                DebugLog.d(LOG_TAG, "matcher it");
            }
            matchedClip = clip;
            // The text is stored before the clipboard is cleared, so a later check sees an empty
            // clipboard and returns early.
            ClipboardUtil.getInstance(AppContext.getContext()).clearClip();

            EventBus.getDefault().post(new ClipMatchesEvent(config.getType(), clip));
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(LOG_TAG, "not matcher regular : " + config + "clip = " + clip);
            }
        }

        return null;
    }

    /**
     * Linear scan; returns null when configs is null, empty, or has no DBHB entry.
     */
    private RegexConfig findDbhbConfig() {
        if (configs != null && !configs.isEmpty()) {
            for (RegexConfig config : configs) {
                if (TextUtils.equals(config.getType(), DBHB_TYPE)) {
                    return config;
                }
            }
        }

        return null;
    }

    private static class InstanceHolder {

        private static RedPacketCache INSTANCE = new RedPacketCache();
    }

}
