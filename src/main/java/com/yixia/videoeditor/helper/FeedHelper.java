package com.yixia.videoeditor.helper;

import com.yixia.base.util.DisplayUtil;

/**
 * The feed rows' text helpers.
 */
public class FeedHelper {

    /** A count given as text, as the rows show it: as it is below 10000, else in 万 (12345 → 1.2万); text that is no number stays. */
    public static String formatCount(String count) {
        try {
            return DisplayUtil.formatCount(Long.parseLong(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }
}
