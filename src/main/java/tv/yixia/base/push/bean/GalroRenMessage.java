package tv.yixia.base.push.bean;

/**
 * 自有推送的一条消息: the header that PushMessageParser reads from a message's bytes (app id, ack token,
 * message id, type, the packages it goes to, the Xiaomi flag), and, on the app side, the raw bytes that
 * MessageHandleService hands to the app's PushMessageReceiver.
 */
public class GalroRenMessage {

    public int appId;

    public String ackToken;

    public String msgId;

    public String type;

    /** The packages the message goes to, comma separated. */
    public String pkgName;

    public int spushForMi;

    /** 1: a pass-through message. */
    public int messageType;

    public byte[] data;

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
