/*
 * Holds one mutable static flag, starting false, and two constant key strings that nothing in this
 * file reads or writes.
 */
package app.guide;

public class GuideConfig {
    public static boolean guideShown = false;
    public static final String PUBLISH_GUIDE_KEY = "user_channel_homepage_publish_guide";
    public static final String ENTER_MINE_GUIDE_KEY = "user_channel_homepage_enter_mine_guide";

}
