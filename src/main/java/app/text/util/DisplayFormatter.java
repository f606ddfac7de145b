/*
 * Converts raw values into display text: a pair of timestamps into a relative-age label, a numeric
 * string into a short count with a large-unit suffix, and a prefix and suffix into styled text on
 * a TextView. The two date formatters are static fields. They are created on first use and then
 * shared by every later call. The three methods do not call one another.
 */
package app.text.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.kuaigeng.commonview.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.text.span.BadgeSpan;

import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class DisplayFormatter {
    /**
     * Both formatters are created only inside formatRelativeTime, on the first call that reaches
     * each branch, and are reused afterwards.
     */
    public static SimpleDateFormat yearMonthFormat, dayFormat;

    /**
     * Either argument may be in seconds or milliseconds, since short values are scaled up below.
     * Zero input yields empty text, and so does any exception, because the catch swallows it.
     */
    public static String formatRelativeTime(Context context, long currentMillis, long oldMessageTimeMillis) {
        try {
            // Only the zero checks can decide here, because a long converted to text always has at
            // least one digit.
            if (StringUtils.isEmpty(String.valueOf(currentMillis))
                    || StringUtils.isEmpty(String.valueOf(oldMessageTimeMillis))
                    || 0 == currentMillis || 0 == oldMessageTimeMillis) {
                return "";
            }
            // A value with fewer than 13 digits is treated as seconds: 1500000000 has 10 digits
            // and becomes 1500000000000 ms, while a current millisecond time already has 13 digits
            // and is kept.
            if (String.valueOf(currentMillis).length() < 13) {
                currentMillis = currentMillis * 1000;
            }
            if (String.valueOf(oldMessageTimeMillis).length() < 13) {
                oldMessageTimeMillis = oldMessageTimeMillis * 1000;
            }
            if (yearMonthFormat == null) {
                yearMonthFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
            }
            Date curDate = new Date(currentMillis);
            Date oldDate = new Date(oldMessageTimeMillis);

            // Fields are compared from year down to minute, and the first field where now is
            // greater picks the label. An earlier year shows as year and month.
            if (curDate.getYear() > oldDate.getYear()) {
                return yearMonthFormat.format(oldDate);
            }

            // Same year but an earlier month uses dayFormat's output, or empty text if it returns
            // null.
            if (curDate.getMonth() > oldDate.getMonth()) {
                if (dayFormat == null) {
                    dayFormat = new SimpleDateFormat("", Locale.US);
                }
                String result = dayFormat.format(oldDate);
                if (result != null) {
                    return result;
                }
                return "";
            }

            // A one-day difference uses the single-day string; otherwise the day count fills the
            // template. For example, day 20 against day 17 gives 3.
            if (curDate.getDate() > oldDate.getDate()) {
                if (curDate.getDate() - oldDate.getDate() == 1) {
                    return context.getString(R.string.yesterday1);
                }
                return String.format(context.getString(R.string.day_before1), curDate.getDate() - oldDate.getDate());
            }

            // Only the hour fields are subtracted, so 10:05 against 09:50 reports one hour.
            if (curDate.getHours() > oldDate.getHours()) {
                return String.format(context.getString(R.string.hour_before1), curDate.getHours() - oldDate.getHours());
            }

            if (curDate.getMinutes() > oldDate.getMinutes()) {
                return String.format(context.getString(R.string.minute_before1), curDate.getMinutes() - oldDate.getMinutes());
            }

            // Reached when no compared field of now exceeds the old one, for example when the
            // year, month, date, hour and minute are all equal.
            return context.getString(R.string.just_now);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Sizes arrive in sp and are converted to pixels with UIUtils.sp2px. The prefix is wrapped in
     * a BadgeSpan built from both resolved colors, the padding and the suffix pixel size.
     */
    public static void setHighlightedText(Context context, TextView textView, String prefix, String suffix, @ColorRes int prefixColorRes, @ColorRes int suffixColorId, int prefixSize, int suffixSize, int padding) {
        // The joining space sits at index prefix.length(), so it falls inside the suffix size
        // span.
        SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + " " + suffix);
        ssb.setSpan(new BadgeSpan(context,
                context.getResources().getColor(prefixColorRes),
                context.getResources().getColor(suffixColorId), padding, UIUtils.sp2px(context, suffixSize)), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each part gets its own absolute size, which lets the prefix and suffix heights differ.
        ssb.setSpan(new AbsoluteSizeSpan(UIUtils.sp2px(context, prefixSize)), 0, prefix.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(UIUtils.sp2px(context, suffixSize)), prefix.length(), ssb.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * Abbreviates counts at 10,000 and at 100,000,000 using two string templates. Input that fails
     * to parse leaves the result as "0".
     */
    public static String formatCount(Context context, String count) {
        String result = "0";
        try {
            int value = Integer.parseInt(count);
            // 10000 * 10000 is 100,000,000, which still fits in an int.
            if (value >= 10000 * 10000) {
                float valueFloat = value * 1.0f / (10000 * 10000);
                // A remainder below 1000 means the first decimal would be 0, so the rounded whole
                // number is shown. For example, 100,000,500 shows 1, while 150,000,000 passes 1.5
                // to StringUtils.formatDecimal with 1.
                boolean isIntDigit = value % (10000 * 10000) < 1000;
                if (isIntDigit) {
                    result = context.getString(R.string.comment_yi, String.valueOf(Math.round(valueFloat)));
                } else {
                    String decimalValue = StringUtils.formatDecimal(valueFloat, 1);
                    result = context.getString(R.string.comment_yi, decimalValue);
                }
            } else if (value >= 10000) {
                float valueFloat = value * 1.0f / 10000;
                // The same rule applies at the 10,000 unit. 20,500 leaves 500 and shows 2, while
                // 12,345 leaves 2,345 and passes 1.2345 to formatDecimal.
                boolean isIntDigit = value % (10000) < 1000;
                if (isIntDigit) {
                    result = context.getString(R.string.comment_wan,String.valueOf(Math.round(valueFloat)));
                } else {
                    String decimalValue = StringUtils.formatDecimal(valueFloat, 1);
                    result = context.getString(R.string.comment_wan,decimalValue);
                }
            } else {
                // Smaller values, including negatives, are echoed after parsing, so "0012" becomes
                // "12".
                result = String.valueOf(value);
            }
        } catch (Exception e) {}
        return result;
    }
}
