/*
 * Provides one cached TurntableConfig. On first use, getInstance parses the JSON stored under the
 * BoboConfig key "bobo_turntable_config" and falls back to built-in defaults when nothing usable
 * is stored. reload re-reads the key and replaces the cache without that fallback.
 */
package app.activity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import app.layout.util.GsonHelper;
import app.prefs.BoboConfig;
import app.common2.ResourceUtils;
import video.yixia.tv.bbfeedplayer.R;

public class TurntableConfig {

    /**
     * Shared cache for getInstance. reload can set it to null, in which case the next getInstance
     * reads the key again and uses the defaults if the key is still empty.
     */
    public static TurntableConfig instance;

    @SerializedName("onOff")
    @Expose
    public int onOff;

    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("txtTip")
    @Expose
    public String txtTip;
    @SerializedName("link")
    @Expose
    public String link;
    @SerializedName("texts")
    @Expose
    public List<String> texts;

    @SerializedName("textsLogin")
    @Expose
    public List<String> textsLogin;


    @SerializedName("onCoinOff")
    @Expose
    public int onCoinOff;

    /**
     * Null or empty content gives null without a parse attempt; otherwise parsing is left to
     * GsonHelper.
     */
    public static TurntableConfig parseConfig(String content) {
        if (!TextUtils.isEmpty(content)) {
            return GsonHelper.getInstance().fromJson(content, TurntableConfig.class);
        }

        return null;
    }


    /**
     * Defaults are onOff and onCoinOff 1, an empty icon and link, a fixed tip text, and both text
     * lists taken from the same string-array resource, so texts and textsLogin hold the same
     * entries. Arrays.asList gives fixed-size lists, so adding to or removing from them throws.
     */
    public static TurntableConfig createDefault() {
        TurntableConfig config = new TurntableConfig();

        config.setOnOff(1);
        config.setIcon("");
        config.setLink("");
        config.setOnOff(1);
        config.setTxtTip("官方");

        config.setOnCoinOff(1);

        config.setTexts(Arrays.asList(ResourceUtils.getStringArray2(R.array.kg_reward_tips)));
        config.setTextsLogin(Arrays.asList(ResourceUtils.getStringArray2(R.array.kg_reward_tips)));
        return config;
    }

    public static TurntableConfig getInstance() {
        if (instance != null) {
            return instance;
        }
        String content = BoboConfig.getInstance().getString("bobo_turntable_config", null);

        instance = parseConfig(content);

        if (instance == null) {
            instance = createDefault();
        }

        return instance;
    }

    /**
     * Unlike getInstance, it does not fall back to createDefault, so a missing key leaves instance
     * null until the next getInstance call.
     */
    public static void reload() {
        String content = BoboConfig.getInstance().getString("bobo_turntable_config", null);

        instance = parseConfig(content);
    }

    public void setOnCoinOff(int onCoinOff) {
        this.onCoinOff = onCoinOff;
    }

    public void setTextsLogin(List<String> textsLogin) {
        this.textsLogin = textsLogin;
    }

    public int getOnCoinOff() {
        return onCoinOff;
    }

    public List<String> getTexts() {
        return texts;
    }

    public List<String> getTextsLogin() {
        return textsLogin;
    }

    public String getTxtTip() {
        return txtTip;
    }

    public String getIcon() {
        return icon;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public void setTxtTip(String txtTip) {
        this.txtTip = txtTip;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public int getOnOff() {
        return onOff;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
