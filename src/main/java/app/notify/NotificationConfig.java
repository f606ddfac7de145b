package app.notify;

/**
 * What the wifi/calendar notification bar shows: the wifi state and its texts, today's date and
 * lunar date, and the two app entries (BoBo and the partner app) with their names and logos.
 * A fresh instance asks for nothing special: status 0, no refresh of the stored config.
 */
public class NotificationConfig {

    /** -1 wifi off, 1 connected, 2 on but not connected, 3 connection error. */
    public int status;
    /** true (the network changed): the stored config is parsed again before showing. */
    public boolean netChanged;

    public String wifiName;
    public String wifiTip;

    public String dateText;
    public String lunarText;

    public String bbName;
    public String bboLogoUrl;

    public String perfectName;
    public String perfectLogoUrl;
    public String perfectPackageName;
    public String perfectDownloadUrl;
    public boolean perfectShown;
}
