/*
 * Holds the data read before a game starts: start delay, rankings, balance, banners, props, share
 * and invite data, help docs and game types. Annotated fields are bound by Gson from the JSON keys
 * they name. banners and ranking_list carry no annotations and use getters that create an empty
 * list on demand instead. The game_type string is compared against the three type constants to
 * classify the game.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 准备开始游戏
 */
public class ApiPrepareStartGame {

    /**
     * 游戏类型
     */
    public static final String GameType_standAlone = "stand-alone";
    /**
     * isUnionGame compares game_type with this exact string.
     */
    public static final String GameType_unionOperate = "union-operate";
    public static final String GameType_twoBattle = "two-battle";//双人Battle游戏


    /**
     * 开始游戏的时间
     */
    @Expose
    @SerializedName("auto_start_time")
    public int auto_start_time;

    /**
     * 排行榜相关
     */
    @Expose
    @SerializedName("rank_list")
    public List<RankData> rankList = null;


    @Expose
    @SerializedName("rank_help_page")
    public String rankHelpPage;

    /**
     * 余额
     */
    @Expose
    @SerializedName("balance")
    public String balance;

    /**
     * On the first call with a null field, creates and stores an empty list, so the result is
     * never null.
     */
    public List<BannerData> getBanners() {
        if (banners == null) {
            banners = new ArrayList<>();
        }
        return banners;
    }

    /**
     * May store null. The next getBanners call then replaces it with a new empty list.
     */
    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
    }

    /**
     * Banner数据
     */
    public List<BannerData> banners;

    @Expose
    @SerializedName("last_prop_id")
    public int last_prop_id;

    /**
     * 道具
     */

    @Expose
    @SerializedName("permanent_prop_list")
    public PermanentPropInfoPojo permanentPropInfoPojo;
    /**
     * 消耗类道具
     */
    @Expose
    @SerializedName("cost_prop_list")
    public CostPropInfoPojo costPropInfoPojo;

    /**
     * Like balance, strength stays a String rather than a number.
     */
    @Expose
    @SerializedName("strength")
    public String strength;


    @Expose
    @SerializedName("invite_command")
    public String inviteCommand;

    /**
     * Separate from rankList above: this field has no Gson annotations and its own getter that
     * creates the list on demand.
     */
    public List<RankListData> ranking_list;

    public List<RankListData> getRanking_list() {
        if (ranking_list == null) {
            ranking_list = new ArrayList<>();
        }
        return ranking_list;
    }

    public void setRanking_list(List<RankListData> ranking_list) {
        this.ranking_list = ranking_list;
    }

    /**
     * Starts as an empty string instead of null. A JSON value for the key, null included,
     * overwrites it, and the same holds for tip_sub_title.
     */
    @Expose
    @SerializedName("tip_title")
    public String tip_title = "";

    @Expose
    @SerializedName("tip_sub_title")
    public String tip_sub_title = "";

    @Expose
    @SerializedName("game_type")
    public String game_type;

    @Expose
    @SerializedName("invite_share_data")
    public InviteShareData inviteShareData;

    @Expose
    @SerializedName("share_data")
    public ShareData shareData;

    @Expose
    @SerializedName("share_coins")
    public int shareCoins;

    /**
     * 帮助文档
     */
    @Expose
    @SerializedName("docs")
    public List<ImageModel> docs;

    /**
     * Explicitly null until filled, and getTypes returns it as is, so callers may receive null.
     */
    @Expose
    @SerializedName("types")
    public List<GameTypeModel> types = null;

    public int getAuto_start_time() {
        return auto_start_time;
    }

    public List<RankData> getRankList() {
        return rankList;
    }

    public String getBalance() {
        return balance;
    }

    public CostPropInfoPojo getCostPropInfoPojo() {
        return costPropInfoPojo;
    }

    public String getStrength() {
        return strength;
    }

    public String getInviteCommand() {
        return inviteCommand;
    }

    /**
     * Reads the field directly instead of going through getRanking_list, so it never allocates. It
     * returns false for both a null and an empty list.
     */
    public boolean hasRanking() {
        return ranking_list != null && !ranking_list.isEmpty();
    }

    public String getTip_title() {
        return tip_title;
    }

    public String getTip_sub_title() {
        return tip_sub_title;
    }

    public String getGame_type() {
        return game_type;
    }

    /**
     * TextUtils.equals is null-safe, so a null or unrecognised game_type, such as "solo", makes
     * this check and the other two type checks all return false.
     */
    public boolean isBattleGame() {
        return TextUtils.equals(game_type, GameType_twoBattle);
    }

    public boolean isStandAloneGame() {
        return TextUtils.equals(game_type, GameType_standAlone);
    }

    public boolean isUnionGame() {
        return TextUtils.equals(game_type, GameType_unionOperate);
    }

    /**
     * Returns the permanent prop info despite the shorter name; getCostPropInfoPojo returns the
     * consumable ones.
     */
    public PermanentPropInfoPojo getPropInfoPojo() {
        return permanentPropInfoPojo;
    }

    public int getLast_prop_id() {
        return last_prop_id;
    }


    public List<ImageModel> getDocs() {
        return docs;
    }


    public InviteShareData getInviteShareData() {
        return inviteShareData;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public int getShareCoins() {
        return shareCoins;
    }

    public List<GameTypeModel> getTypes() {
        return types;
    }

    public String getRankHelpPage() {
        return rankHelpPage;
    }
}
