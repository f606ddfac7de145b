/*
 * Describes a downloadable game package and how to show it: version, download location, checksum
 * and signature strings, display style, cover and nested ad ids. isDownloadDataValid decides
 * whether the download fields are usable, and judgeScreen turns the display style string into an
 * orientation code. The whole object, including the nested GameAdExtras, can be passed as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same twenty fields in the same
 * order.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class GameExtraData implements Parcelable {
    /**
     * Must be above 0 for isDownloadDataValid to pass.
     */
    public int version;
    public String name;
    public String download_url;
    public String type; // 游戏类型
    /**
     * size is a display string while bytes holds the numeric size as a long; nothing keeps the two
     * consistent.
     */
    public String size; // apk大小(字符串类型)
    public long bytes; // apk大小(文件占用空间大小)
    public int compatible_version;
    public String enter; // 是否允许入口
    public String md5_file;
    public String url;
    public String sign; // 签名

    /**
     * Static and not final, so these values are shared by every instance, can be reassigned at
     * runtime and are never written to the Parcel. The from field itself accepts any int.
     */
    public static int From_self = 0;
    public static int From_outer = 1;

    public String title; // 游戏名称
    /**
     * Has no getter or setter but is still carried through the Parcel.
     */
    public String extraParams;// 预留字段
    /**
     * Parceled as a single byte: 1 for true, 0 for false.
     */
    public boolean allow_web_view_download;// 是否允许使用WebView下载
    public String secret; // 安全
    public String game_display_style;// 游戏展示模式 "auto"——> 自适应   "cross_screen" ——> 横屏  其他则显示竖屏
    public String cover; // 游戏封面图
    public int from;// 添加渠道
    /**
     * Travels as a nested Parcelable and may be null.
     */
    public GameAdExtras game_ad_pid;
    /**
     * A plain string kept apart from game_ad_pid; the two are parceled independently.
     */
    public String game_ad_Extras;// 广告id

    /**
     * All three checks must pass. For example, version 3 with a URL but a null name returns false,
     * and version 0 fails whatever the strings hold.
     */
    public boolean isDownloadDataValid() {
        return version > 0 && !TextUtils.isEmpty(download_url) && !TextUtils.isEmpty(name);
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getSize() {
        return size;
    }

    public long getBytes() {
        return bytes;
    }

    public int getCompatible_version() {
        return compatible_version;
    }

    public String getSign() {
        return sign;
    }

    public String getEnter() {
        return enter;
    }

    public String getMd5_file() {
        return md5_file;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Like getSecret and getGame_display_style, returns an empty string for a null field without
     * writing it back, so the field stays null.
     */
    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isAllow_web_view_download() {
        return allow_web_view_download;
    }

    public String getSecret() {
        if (secret == null) {
            return "";
        }
        return secret;
    }

    public String getGame_display_style() {
        if (game_display_style == null) {
            return "";
        }
        return game_display_style;
    }

    // 0 横屏, 2 自适应, 1 竖屏
    public int judgeScreen() {
        // Reads the raw field rather than the getter. Null or any unlisted value, such as
        // "portrait", falls through to 1, and TextUtils.equals is null-safe, so no separate null
        // check is needed.
        if (TextUtils.equals(game_display_style, "cross_screen")) {
            return 0;
        } else if (TextUtils.equals(game_display_style, "auto")) {
            return 2;
        }
        return 1;
    }

    public GameAdExtras getGame_ad_pid() {
        return game_ad_pid;
    }

    public String getGame_ad_Extras() {
        return game_ad_Extras;
    }

    public String getCover() {
        return cover;
    }

    public int getFrom() {
        return from;
    }


    public void setVersion(int version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setCompatible_version(int compatible_version) {
        this.compatible_version = compatible_version;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setEnter(String enter) {
        this.enter = enter;
    }

    public void setMd5_file(String md5_file) {
        this.md5_file = md5_file;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAllow_web_view_download(boolean allow_web_view_download) {
        this.allow_web_view_download = allow_web_view_download;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setGame_display_style(String game_display_style) {
        this.game_display_style = game_display_style;
    }

    public void setGame_ad_pid(GameAdExtras game_ad_pid) {
        this.game_ad_pid = game_ad_pid;
    }

    public void setGame_ad_Extras(String game_ad_Extras) {
        this.game_ad_Extras = game_ad_Extras;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFrom(int from) {
        this.from = from;
    }


    /**
     * Returns 0 because no file descriptors are parceled.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel format: the Parcel constructor reads in the same
        // sequence, so adding or moving a field needs the same change on both sides.
        dest.writeInt(this.version);
        dest.writeString(this.name);
        dest.writeString(this.download_url);
        dest.writeString(this.type);
        dest.writeString(this.size);
        dest.writeLong(this.bytes);
        dest.writeInt(this.compatible_version);
        dest.writeString(this.enter);
        dest.writeString(this.md5_file);
        dest.writeString(this.url);
        dest.writeString(this.sign);
        dest.writeString(this.title);
        dest.writeString(this.extraParams);
        dest.writeByte(this.allow_web_view_download ? (byte) 1 : (byte) 0);
        dest.writeString(this.secret);
        dest.writeString(this.game_display_style);
        // writeParcelable records the class name before the contents, so a null game_ad_pid is
        // written and read back as null.
        dest.writeParcelable(this.game_ad_pid, flags);
        dest.writeString(this.game_ad_Extras);
        dest.writeString(this.cover);
        dest.writeInt(this.from);
    }

    /**
     * Leaves numbers at 0 and strings and nested objects null, to be filled by setters or by
     * binding on field names.
     */
    public GameExtraData() {
    }

    /**
     * Mirrors writeToParcel step by step; any mismatch in order or type corrupts every field read
     * after it.
     */
    public GameExtraData(Parcel in) {
        this.version = in.readInt();
        this.name = in.readString();
        this.download_url = in.readString();
        this.type = in.readString();
        this.size = in.readString();
        this.bytes = in.readLong();
        this.compatible_version = in.readInt();
        this.enter = in.readString();
        this.md5_file = in.readString();
        this.url = in.readString();
        this.sign = in.readString();
        this.title = in.readString();
        this.extraParams = in.readString();
        this.allow_web_view_download = in.readByte() != 0;
        this.secret = in.readString();
        this.game_display_style = in.readString();
        // Passes GameAdExtras's class loader so that its CREATOR can be found when unparceling.
        this.game_ad_pid = in.readParcelable(GameAdExtras.class.getClassLoader());
        this.game_ad_Extras = in.readString();
        this.cover = in.readString();
        this.from = in.readInt();
    }

    /**
     * Android's Parcelable contract requires this static field to rebuild instances, for example
     * when one is read back from an Intent extra.
     */
    public static final Creator<GameExtraData> CREATOR = new Creator<GameExtraData>() {
        @Override
        public GameExtraData createFromParcel(Parcel source) {
            return new GameExtraData(source);
        }

        @Override
        public GameExtraData[] newArray(int size) {
            return new GameExtraData[size];
        }
    };
}
