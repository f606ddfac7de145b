/*
 * Gson model for a popup's remote configuration: an on/off flag, eleven display texts, a random
 * range, and an amount that is not parsed.
 */
package ads.incentive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PopupConfig {
    /**
     * PopupManager treats only the value 1 as enabled.
     */
    @Expose
    @SerializedName(value = "isOpen")
    public int enabled;
    /**
     * Absent texts stay null; both dialogs test each with TextUtils.isEmpty before use.
     */
    public @Expose
    @SerializedName(value = "text_1")
    String text1;
    public @Expose
    @SerializedName(value = "text_2")
    String text2;
    public @Expose
    @SerializedName(value = "text_3")
    String text3;
    public @Expose
    @SerializedName(value = "text_4")
    String text4;
    public @Expose
    @SerializedName(value = "text_5")
    String text5;
    public @Expose
    @SerializedName(value = "text_6")
    String text6;
    public @Expose
    @SerializedName(value = "text_7")
    String text7;
    public @Expose
    @SerializedName(value = "text_8")
    String text8;
    public @Expose
    @SerializedName(value = "text_9")
    String text9;
    public @Expose
    @SerializedName(value = "text_10")
    String text10;
    public @Expose
    @SerializedName(value = "text_11")
    String text11;
    // Set at runtime, not parsed from the config
    public long amount;
    /**
     * Inclusive bounds for PopupManager.getRandomCount, which returns -1 unless maxRandom is
     * greater than minRandom.
     */
    @Expose
    @SerializedName(value = "minRandom")
    public int minRandom;
    @Expose
    @SerializedName(value = "maxRandom")
    public int maxRandom;
}
