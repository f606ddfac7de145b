/*
 * Gson-bound message record that adds an id, subtitle, integer type, time, a nested MessageContent
 * and a string read flag to the fields of MessageDetail. getCategory turns the numeric type into a
 * small display category, and isRead turns the string flag into a boolean.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import messagemodel.MessageDetail;

public class Message2 extends MessageDetail {

    @SerializedName("msgId")
    @Expose
    public String msgId;
    @SerializedName("subTitle")
    @Expose
    public String subTitle;
    @SerializedName("msgType")
    @Expose
    public int msgType;
    @SerializedName("msgTime")
    @Expose
    public String msgTime;
    @SerializedName("content")
    @Expose
    public MessageContent content;
    @SerializedName("isRead")
    @Expose
    public String isRead;

    // Maps msgType to a display category; unknown types give 0.
    public int getCategory() {

        // Cases without a return fall through to the next case that has one. So 3030, 4000 and
        // 7006 all reach the return of 4, while 7004 has its own case and gives 5. 1010 and 7008
        // both give 1 through separate cases.
        switch (msgType) {
            case 1010:
            case 1050:
            case 3020:
                return 1;

            case 7008:
                return 1;

            case 2010:
                return 2;

            case 7007:
                return 6;

            case 3010:
            case 3011:
            case 3040:
                return 3;

            case 3030:

            case 4000:
            case 5000:
            case 6000:

            case 7000:
            case 7001:
            case 7002:
            case 7003:
            case 7005:

            case 7006:

                return 4;

            case 7004:
                return 5;

        }

        return 0;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Only "1" means read; a missing key leaves null, which gives false.
     */
    public boolean isRead() {
        return "1".equals(isRead);
    }
}
