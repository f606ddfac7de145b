/*
 * Turns one JSON string of ad settings into an object holding one ThirdSdkAdAssistant.AdSdkConfig
 * per ad slot: splash slots, draw home-feed slots and a reward-walk slot, several with a
 * "d"-prefixed counterpart. parse is the only builder shown, and it reads each field from its own
 * top-level key. Callers then read the result through the public fields or the getters. A failed
 * parse yields null rather than a partly filled object, so callers must check for null before
 * reading any slot.
 */
package app.ads;

import com.lanveto.ad.ThirdSdkAdAssistant;

import org.json.JSONObject;

public class AdConfigs {

    /**
     * Splash slots. parse fills each one from the JSON key that is the field name without its
     * "Config" suffix, e.g. gdtSplash04Config from "gdtSplash04" and ttSplashConfig from
     * "ttSplash".
     */
    public ThirdSdkAdAssistant.AdSdkConfig gdtSplash04Config;
    public ThirdSdkAdAssistant.AdSdkConfig gdtSplashConfig;
    public ThirdSdkAdAssistant.AdSdkConfig gdtSplash06Config;
    public ThirdSdkAdAssistant.AdSdkConfig ttSplash01Config;
    public ThirdSdkAdAssistant.AdSdkConfig ttSplashConfig;
    public ThirdSdkAdAssistant.AdSdkConfig ttSplash03Config;

    /**
     * Draw home-feed slots use the same keys rule: gdtDrawHomeFeed05Config comes from
     * "gdtDrawHomeFeed05" and dTtDrawHomeFeedConfig from "dTtDrawHomeFeed".
     */
    public ThirdSdkAdAssistant.AdSdkConfig gdtDrawHomeFeedConfig;
    public ThirdSdkAdAssistant.AdSdkConfig gdtDrawHomeFeed05Config;
    public ThirdSdkAdAssistant.AdSdkConfig dGdtDrawHomeFeedConfig;
    public ThirdSdkAdAssistant.AdSdkConfig ttDrawHomeFeedConfig;
    public ThirdSdkAdAssistant.AdSdkConfig ttDrawHomeFeed02Config;
    public ThirdSdkAdAssistant.AdSdkConfig dTtDrawHomeFeedConfig;
    /** The reward video after a step reward ("treasureRewardWalk", and its "d" spare), carrying the reward's taskId. */
    public ThirdSdkAdAssistant.AdSdkConfig treasureRewardWalk;
    /**
     * Filled from the "dTreasureRewardWalk" key; its getter is spelled getdTreasureRewardWalk,
     * with a lowercase d.
     */
    public ThirdSdkAdAssistant.AdSdkConfig dTreasureRewardWalk;

    public ThirdSdkAdAssistant.AdSdkConfig getGdtDrawHomeFeedConfig() {
        return gdtDrawHomeFeedConfig;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getGdtDrawHomeFeed05Config() {
        return gdtDrawHomeFeed05Config;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getGdtSplash04Config() {
        return gdtSplash04Config;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getGdtSplashConfig() {
        return gdtSplashConfig;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getGdtSplash06Config() {
        return gdtSplash06Config;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getTtDrawHomeFeedConfig() {
        return ttDrawHomeFeedConfig;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getTtDrawHomeFeed02Config() {
        return ttDrawHomeFeed02Config;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getTtSplash01Config() {
        return ttSplash01Config;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getTtSplashConfig() {
        return ttSplashConfig;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getTtSplash03Config() {
        return ttSplash03Config;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getDGdtDrawHomeFeedConfig() {
        return dGdtDrawHomeFeedConfig;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getdTreasureRewardWalk() {
        return dTreasureRewardWalk;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getDTtDrawHomeFeedConfig() {
        return dTtDrawHomeFeedConfig;
    }

    /**
     * Parses content as one JSON object and fills all fourteen slots from their keys in a fixed
     * order. Whatever parseAdSdkConfig returns for a key is stored as is; this method adds no
     * defaults of its own.
     */
    public static AdConfigs parse(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            AdConfigs adConfigs = new AdConfigs();
            adConfigs.gdtSplash04Config = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "gdtSplash04");
            adConfigs.gdtSplashConfig = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "gdtSplash");
            adConfigs.gdtSplash06Config = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "gdtSplash06");
            adConfigs.ttSplash01Config = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "ttSplash01");
            adConfigs.ttSplashConfig = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "ttSplash");
            adConfigs.ttSplash03Config = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "ttSplash03");
            adConfigs.gdtDrawHomeFeedConfig = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "gdtDrawHomeFeed");
            adConfigs.gdtDrawHomeFeed05Config = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "gdtDrawHomeFeed05");
            adConfigs.dGdtDrawHomeFeedConfig = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "dGdtDrawHomeFeed");
            adConfigs.ttDrawHomeFeedConfig = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "ttDrawHomeFeed");
            adConfigs.ttDrawHomeFeed02Config = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "ttDrawHomeFeed02");
            adConfigs.dTtDrawHomeFeedConfig = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "dTtDrawHomeFeed");
            adConfigs.treasureRewardWalk = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "treasureRewardWalk");
            adConfigs.dTreasureRewardWalk = ThirdSdkAdAssistant.AdSdkConfig.parseAdSdkConfig(jsonObject, "dTreasureRewardWalk");
            return adConfigs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getReservedConfig() {
        return null;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getSpareConfig() {
        return null;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getExtraConfig() {
        return null;
    }

    public ThirdSdkAdAssistant.AdSdkConfig getAdditionalConfig() {
        return null;
    }
}
