package redpacket;

/**
 * One-shot flags of the red-packet popups. prevFlag: another popup came just before the task guide;
 * the guide's show event reports it and clears it.
 */
public class AppFlags {

    public static boolean prevFlag = false;
}
