/*
 * User search result that can be passed between Android components as a Parcelable. writeToParcel
 * writes its nineteen declared fields in a fixed order, and the Parcel constructor reads them back
 * in that same order with matching int and string calls. CREATOR is what the framework uses to
 * rebuild single instances and arrays. getNick prefers a valid name over nick, and both compare
 * methods return empty arrays.
 */
package com.yixia.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

public class UserSearchResult extends BaseItemData implements Parcelable,DontObs {

    private int talent_v;
    private String icon;
    private int talent_signed;

    private String oldIcon;





    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

    /**
     * getV and isV return the same int field.
     */
    public int getV() {
        return v;
    }


    public String getAvatar() {
        return avatar;
    }

    public String getDesc() {
        return desc;
    }

    public int getRelation() {
        return relation;
    }
    public void setRelation(int relation) {
        this.relation = relation;
    }


    private int org_v;
    private int status;
    private String talent_name;
    private String avatar;
    private String desc;
    private int relation;
    private String info;//描述
    private int v;//是否加V
    private String signed_info;//认证信息
    private int top_num;//top上榜
    private String nick;//昵称
    private String suid;//用户的唯一标示
    private int gold;
    private String loginName;//登陆名

    public int getTalent_v() {
        return talent_v;
    }

    public void setTalent_v(int talent_v) {
        this.talent_v = talent_v;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTalent_signed() {
        return talent_signed;
    }

    public void setTalent_signed(int talent_signed) {
        this.talent_signed = talent_signed;
    }

    public String getOldIcon() {
        return oldIcon;
    }

    public void setOldIcon(String oldIcon) {
        this.oldIcon = oldIcon;
    }

    public void setOrg_v(int org_v) {
        this.org_v = org_v;
    }

    public int getOrg_v() {
        return org_v;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setTalent_name(String talent_name) {
        this.talent_name = talent_name;
    }

    public String getTalent_name() {
        return talent_name;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int isV() {
        return v;
    }

    public void setSigned_info(String signed_info) {
        this.signed_info = signed_info;
    }

    public String getSigned_info() {
        return signed_info;
    }

    public void setTop_num(int top_num) {
        this.top_num = top_num;
    }

    public int getTop_num() {
        return top_num;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getGold() {
        return gold;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }

    private String name;

    public String getNick() {
        // A valid name is non-null, non-empty and not exactly "null"; otherwise nick is returned,
        // and nick may itself be null.
        if (name != null && !"".equals(name) && !"null".equals(name)) {
            return name;
        }
        return nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Leaves each declared field at its default, which is null for strings and 0 for ints.
     */
    public UserSearchResult() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order is a contract with the Parcel constructor. Adding, removing or
        // reordering a field here without the same change there shifts every later read onto the
        // wrong value.
        dest.writeInt(this.talent_v);
        dest.writeString(this.icon);
        dest.writeInt(this.talent_signed);
        dest.writeString(this.oldIcon);
        dest.writeInt(this.org_v);
        dest.writeInt(this.status);
        dest.writeString(this.talent_name);
        dest.writeString(this.info);
        dest.writeInt(this.v);
        dest.writeString(this.signed_info);
        dest.writeInt(this.top_num);
        dest.writeString(this.nick);
        dest.writeString(this.suid);
        dest.writeInt(this.gold);
        dest.writeString(this.loginName);
        dest.writeInt(this.relation);
        dest.writeString(this.avatar);
        dest.writeString(this.desc);

        // Written last and read last, so getNick on the rebuilt object sees the same name as on
        // the source.
        dest.writeString(this.name);
    }

    protected UserSearchResult(Parcel in) {
        // Reads in exactly the order writeToParcel writes; e.g. the first int becomes talent_v and
        // the first string becomes icon, so the int and string pattern must match one to one.
        this.talent_v = in.readInt();
        this.icon = in.readString();
        this.talent_signed = in.readInt();
        this.oldIcon = in.readString();
        this.org_v = in.readInt();
        this.status = in.readInt();
        this.talent_name = in.readString();
        this.info = in.readString();
        this.v = in.readInt();
        this.signed_info = in.readString();
        this.top_num = in.readInt();
        this.nick = in.readString();
        this.suid = in.readString();
        this.gold = in.readInt();
        this.loginName = in.readString();
        this.relation = in.readInt();
        this.avatar = in.readString();
        this.desc = in.readString();
        this.name = in.readString();
    }

    /**
     * Used when a Parcel or Intent extra is turned back into objects; newArray returns an array of
     * the requested size filled with nulls.
     */
    public static final Creator<UserSearchResult> CREATOR = new Creator<UserSearchResult>() {
        @Override
        public UserSearchResult createFromParcel(Parcel source) {
            return new UserSearchResult(source);
        }

        @Override
        public UserSearchResult[] newArray(int size) {
            return new UserSearchResult[size];
        }
    };
}
