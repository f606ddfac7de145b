/*
 * Holds one configurable entry record. It is built either from one of three JSON shapes by the
 * static parsers or rebuilt from a Parcel, and it extends the shared coin node that owns the
 * image, jump link and ad placement ids. parseEntry, parseTreasure and parseTask each fill a
 * different subset of fields and leave the rest at their Java defaults, so which parser made a
 * node decides which getters return data. writeToParcel and the Parcel constructor walk the fields
 * in the same order, base class first, and nextNode travels inside the same parcel so a linked
 * chain of nodes is carried together.
 */
package com.kg.v1.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class RedPacketNode extends ICoinNode {
    /**
     * Parcel.readParcelable uses this, including for the nested nextNode, to rebuild instances
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<RedPacketNode> CREATOR = new Parcelable.Creator<RedPacketNode>() {
        @Override
        public RedPacketNode createFromParcel(Parcel source) {
            return new RedPacketNode(source);
        }

        @Override
        public RedPacketNode[] newArray(int size) {
            return new RedPacketNode[size];
        }
    };
    public String addTime;
    public String btnText;
    public int clientType;
    public long countdown;
    /**
     * Starts false and none of the parsers sets it, so only setEnabled or a parcel turns it on.
     */
    public boolean enabled = false;
    public String entryId;
    public String entryName;
    public String imageUrl2;
    public String imageUrl3;
    public boolean interactive;
    /**
     * The fallback differs by parser: parseEntry uses 1 when the key is absent, parseTreasure uses
     * 0.
     */
    public int interval;
    /**
     * Link to a following node; it is written recursively into the same parcel, so the whole chain
     * after this node is copied with it.
     */
    public RedPacketNode nextNode;
    /**
     * parseEntry stores -1 when the JSON has no showNumber key, so an absent value differs from a
     * real 0.
     */
    public int showNumber;
    public boolean shareEnabled;
    public boolean switchOn;
    public int status;
    public String summary;
    public int style;
    public String taskId;
    /**
     * parseTreasure stores -1 when the key is absent; nodes from the other parsers keep 0.
     */
    public int treasureStatus;
    public String updateTime;
    /** the entry's token (the wallet's, which the live plugin asks the app for) */
    public String token;

    public String getToken() {
        return this.token;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAddTime() {
        return this.addTime;
    }

    public int getShowNumber() {
        return this.showNumber;
    }

    public String getEntryName() {
        return this.entryName;
    }

    public String getImageUrl2() {
        return this.imageUrl2;
    }

    public String getBtnTxt() {
        return this.btnText;
    }

    public long getCountdown() {
        return this.countdown;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTreasureStatus() {
        return this.treasureStatus;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public RedPacketNode getNextNode() {
        return this.nextNode;
    }

    public int getStyle() {
        return this.style;
    }

    public boolean isSwitchOn() {
        return this.switchOn;
    }

    public int getClientType() {
        return this.clientType;
    }

    public boolean isShareEnabled() {
        return this.shareEnabled;
    }

    public String getEntryId() {
        return this.entryId;
    }

    public boolean isInteractive() {
        return this.interactive;
    }

    public int getInterval() {
        return this.interval;
    }

    public String getImageUrl3() {
        return this.imageUrl3;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setNextNode(RedPacketNode nextNode) {
        this.nextNode = nextNode;
    }

    public void setTreasureStatus(int treasureStatus) {
        this.treasureStatus = treasureStatus;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public void setImageUrl3(String imageUrl3) {
        this.imageUrl3 = imageUrl3;
    }

    /**
     * Overrides the base getter to return this class's own taskId field, which is filled by
     * parseTask, setTaskId or a parcel.
     */
    @Override
    public String getTaskId() {
        return this.taskId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: base fields through super(in), then this
     * class's fields, then the nested node. A change on one side must be mirrored on the other, or
     * every later field is read from the wrong position.
     */
    public RedPacketNode(Parcel in) {
        super(in);
        boolean enabledValue = false;
        this.enabled = false;
        this.imageUrl3 = in.readString();
        this.entryName = in.readString();
        this.summary = in.readString();
        this.imageUrl2 = in.readString();
        this.addTime = in.readString();
        this.updateTime = in.readString();
        this.status = in.readInt();
        this.treasureStatus = in.readInt();
        this.countdown = in.readLong();
        // Booleans travel as single bytes, and any non-zero byte reads back as true. writeToParcel
        // writes only 1 or 0.
        this.interactive = in.readByte() != (byte) 0;
        this.showNumber = in.readInt();
        this.clientType = in.readInt();
        this.shareEnabled = in.readByte() != (byte) 0;
        this.interval = in.readInt();
        this.entryId = in.readString();
        this.switchOn = in.readByte() != (byte) 0;
        this.btnText = in.readString();
        this.taskId = in.readString();
        this.style = in.readInt();
        if (in.readByte() != (byte) 0) {
            enabledValue = true;
        }
        this.enabled = enabledValue;
        this.token = in.readString();
        // Gives null when the writer stored a null nextNode; otherwise it recurses through CREATOR
        // for the next node in the chain.
        this.nextNode = (RedPacketNode) in.readParcelable(RedPacketNode.class.getClassLoader());
    }

    /**
     * Writes the base fields first, then this class's fields in the same sequence the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int enabledFlag = 1;
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageUrl3);
        dest.writeString(this.entryName);
        dest.writeString(this.summary);
        dest.writeString(this.imageUrl2);
        dest.writeString(this.addTime);
        dest.writeString(this.updateTime);
        dest.writeInt(this.status);
        dest.writeInt(this.treasureStatus);
        dest.writeLong(this.countdown);
        dest.writeByte((byte) (this.interactive ? 1 : 0));
        dest.writeInt(this.showNumber);
        dest.writeInt(this.clientType);
        dest.writeByte((byte) (this.shareEnabled ? 1 : 0));
        dest.writeInt(this.interval);
        dest.writeString(this.entryId);
        dest.writeByte((byte) (this.switchOn ? 1 : 0));
        dest.writeString(this.btnText);
        dest.writeString(this.taskId);
        dest.writeInt(this.style);
        // enabled uses the same one-byte encoding as the other booleans: 1 for true, 0 for false.
        if (!this.enabled) {
            enabledFlag = 0;
        }
        dest.writeByte((byte) enabledFlag);
        dest.writeString(this.token);
        // The flags are passed on so the nested node is written under the same conditions as this
        // one.
        dest.writeParcelable(this.nextNode, flags);
    }

    /**
     * No-argument constructor used by the static parsers. Every field starts at its Java default,
     * and enabled is explicitly false.
     */
    public RedPacketNode() {
    }

    /**
     * Builds a node from an entry object and returns null for null input. Missing string keys
     * become empty strings through optString, so entryId, summary and the like are not null on a
     * parsed node.
     */
    public static RedPacketNode parseEntry(JSONObject node) {
        if (node == null) {
            return null;
        }
        RedPacketNode redPacketNode = new RedPacketNode();
        redPacketNode.setEntryId(node.optString("entryId"));
        redPacketNode.setEntryName(node.optString("entryName"));
        boolean switchOn = false;
        // Only an onOff value of exactly 1 turns the switch on; 0, 2, a missing key or a
        // non-numeric value all leave it off.
        if (node.optInt("onOff", 0) == 1) {
            switchOn = true;
        }
        redPacketNode.setSwitchOn(switchOn);
        redPacketNode.setSummary(node.optString("summary"));
        redPacketNode.setImageUrl(node.optString("imageUrl"));
        // jumpUrl is applied only when non-empty, so an empty or missing key leaves the base
        // class's existing jumpUrl untouched instead of overwriting it with an empty string.
        if (!TextUtils.isEmpty(node.optString("jumpUrl"))) {
            redPacketNode.setJumpUrl(node.optString("jumpUrl"));
        }
        redPacketNode.setAddTime(node.optString("addTime"));
        redPacketNode.setUpdateTime(node.optString("updateTime"));
        redPacketNode.setStatus(node.optInt("status"));
        redPacketNode.setShowNumber(node.optInt("showNumber", -1));
        redPacketNode.setClientType(node.optInt("clientType"));
        redPacketNode.setShareEnabled(node.optBoolean("isShare"));
        redPacketNode.setInterval(node.optInt("interval", 1));
        redPacketNode.setBtnText(node.optString("btnText", ""));
        // token has no setter and is assigned directly.
        redPacketNode.token = node.optString("token");
        return redPacketNode;
    }

    /**
     * Builds a node from a treasure object. It shares the entry fields with parseEntry and adds
     * imageUrl2, treasureStatus and countdown. It does not read showNumber, clientType,
     * shareEnabled, btnText or token, which stay at 0, false or null.
     */
    public static RedPacketNode parseTreasure(JSONObject node) {
        if (node == null) {
            return null;
        }
        RedPacketNode redPacketNode = new RedPacketNode();
        redPacketNode.setEntryId(node.optString("entryId"));
        redPacketNode.setEntryName(node.optString("entryName"));
        boolean switchOn = false;
        if (node.optInt("onOff", 0) == 1) {
            switchOn = true;
        }
        redPacketNode.setSwitchOn(switchOn);
        redPacketNode.setSummary(node.optString("summary"));
        redPacketNode.setImageUrl(node.optString("imageUrl"));
        if (!TextUtils.isEmpty(node.optString("jumpUrl"))) {
            redPacketNode.setJumpUrl(node.optString("jumpUrl"));
        }
        redPacketNode.setAddTime(node.optString("addTime"));
        redPacketNode.setUpdateTime(node.optString("updateTime"));
        redPacketNode.setStatus(node.optInt("status"));
        redPacketNode.setImageUrl2(node.optString("imageUrl2"));
        redPacketNode.setTreasureStatus(node.optInt("treasureStatus", -1));
        redPacketNode.setCountdown(node.optLong("countdown"));
        // No fallback is given here, so a missing interval becomes 0, not the 1 that parseEntry
        // uses.
        redPacketNode.setInterval(node.optInt("interval"));
        return redPacketNode;
    }

    /**
     * Builds a node from a task object: the image, jump link, style, taskId and the ad placement
     * ids held by the base class. Unlike the other parsers it sets jumpUrl even when empty, and it
     * leaves entry fields such as entryId and switchOn unset.
     */
    public static RedPacketNode parseTask(JSONObject json) {
        if (json == null) {
            return null;
        }
        RedPacketNode node = new RedPacketNode();
        node.setImageUrl(json.optString("imageUrl"));
        node.setJumpUrl(json.optString("jumpUrl"));
        node.setStyle(json.optInt("style", 0));
        node.setTaskId(json.optString("taskId"));
        // Several JSON keys here feed setters with different names, so renaming a setter or a key
        // must keep this pairing intact.
        node.setGdtPid(json.optString("gdtPid"));
        node.setTtPid(json.optString("ttPid"));
        node.setLysPid(json.optString("sigmobPid"));
        node.setBaiduPid(json.optString("baiduPid"));
        node.setTtFullPid(json.optString("ttFullPid"));
        node.setLysFullPid(json.optString("sigmobFullPid"));
        node.setGdtPid2(json.optString("gdtPid2"));
        node.setTtPid2(json.optString("ttPid2"));
        node.setLysPid2(json.optString("lysPid2"));
        node.setBaiduPid2(json.optString("baiduPid2"));
        node.setTtFullPid2(json.optString("ttFullPid2"));
        node.setLysFullPid2(json.optString("sigmobFullPid2"));
        return node;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
