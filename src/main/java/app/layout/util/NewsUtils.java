/*
 * Formats durations and counts into display strings, tests a media item's source code, checks
 * whether a title wraps past one or two lines, and computes scaled video or cover sizes. The title
 * checks build a paint with createTextPaint and lay the text out with StaticLayout against a width
 * derived from the screen width and a margin dimension. The size helpers take width and height
 * from the first play URL of the item's video wrapper, or else from the first cover's big image.
 * They pass these to calculateVideoScale, which fills either the maximum height or the maximum
 * width and scales the other side to keep the ratio.
 */
package app.layout.util;

import app.AppContext;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.mirovex.v3.model.BbFriendsVideoPlayWrapper;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;

import annotation.NonNull;

import screen.ScreenSize;

import java.text.DecimalFormat;
import java.util.List;

import video.perfection.com.commonbusiness.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class NewsUtils
{
    public static final String TAG = "BbNewsUtils";

    /**
     * 视频时长展示
     */
    public static String formatDuration(int duration)
    {
        // A zero or negative duration yields an empty string, so nothing is shown.
        if (duration <= 0)
        {
            return "";
        }

        String formatHours = "";
        // Hours appear only from 3600 seconds up, and the remainder carries on to minutes. For
        // example, 3725 gives hours "1" and leaves 125.
        if (duration < 3600)
        {
        }
        else
        {
            formatHours = duration / 3600 + "";
            duration = duration % 3600;
        }
        // Minutes default to "00" and are padded to two digits, while hours are never padded.
        // Continuing the example, 125 gives minutes "02" and leaves 5.
        String formatMinuter = "00";
        if (duration < 60)
        {
        }
        else
        {
            int mimiter = duration / 60;
            formatMinuter = mimiter >= 10 ? mimiter + "" : "0" + mimiter;
            duration = duration % 60;
        }
        String formatSecond = "";
        // Seconds are always two digits, so 3725 becomes "1:02:05", 65 becomes "01:05" and 5
        // becomes "00:05".
        if (duration < 10)
        {
            formatSecond = "0" + duration;
        }
        else
        {
            formatSecond = duration + "";
        }
        String temp = "";
        if (TextUtils.isEmpty(formatHours))
        {
            temp = formatMinuter + ":" + formatSecond;
        }
        else
        {
            temp = formatHours + ":" + formatMinuter + ":" + formatSecond;
        }
        return temp;
    }

    // 来源为 1、5、238、31 时返回 true
    public static boolean isSpecialSource(BbMediaItem bbMediaItem)
    {
        if (bbMediaItem == null)
            return false;
        // Compares against four fixed source codes. isTopSource checks only two of them, 1 and 31.
        if (bbMediaItem.getStatisticFromSource() == 1
                || bbMediaItem.getStatisticFromSource() == 5
                || bbMediaItem.getStatisticFromSource() == 238
                || bbMediaItem.getStatisticFromSource() == 31)
            return true;
        return false;
    }

    // 评论数展示
    public static String formatCommentCount(String count) {
        // A null or empty count returns an empty string before any parsing.
        if (StringUtils.isEmpty(count)){
            return "";
        }

        String resultComment = "";
        try {
            // Integer.valueOf throws on non-numeric text or on values outside the int range. The
            // catch then shows the raw text through the plain count template.
            Integer commentCount = Integer.valueOf(count);
            // From 10000 up, the count is divided by 10000 and rounded to the nearest whole
            // number, so 15000 becomes 2 and 14999 becomes 1.
            if (commentCount >= 10000) {
                float wan = 10000;
                int co = Math.round(commentCount * 1f / wan);
                resultComment = AppContext.getContext().getString(R.string.comment_time_wan, co);
            } else {
                // Below 10000 the original string is shown, not the parsed value, so "007" is
                // shown as "007".
                resultComment = AppContext.getContext().getString(R.string.comment_time_count, count);
            }
        } catch (Throwable throwable) {
            resultComment = AppContext.getContext().getString(R.string.comment_time_count, count);
        }
        return resultComment;
    }

    // 播放数展示
    public static String formatPlayCount(BbMediaItem item)
    {
        // A null item returns an empty string and reads no resources.
        String finalCount = "";
        String temp = "";
        if (null == item)
        {
            return temp;
        }
        BbMediaStat bbMediaStat = item.getBbMediaStat();
        try
        {
            // A null stat object or a play number that is not an int lands in the catch below.
            int playCount = Integer.valueOf(bbMediaStat.getPlayNum());
            if (playCount < 10000)
            {
                temp = AppContext.getContext().getString(video.yixia.tv.bbfeedplayer.R.string.watch_time_count,
                        bbMediaStat.getPlayNum());
            }
            else
            {
                // The pattern "0.#" keeps at most one decimal and uses half-even rounding. So
                // 15000 shows as 1.5, 20000 as 2 and 12345 as 1.2.
                DecimalFormat df = new DecimalFormat("0.#");
                temp = AppContext.getContext().getString(video.yixia.tv.bbfeedplayer.R.string.watch_time_wan,
                        df.format(playCount / 10000.0));
            }
            finalCount = temp;
        }
        catch (Throwable err)
        {
            // Logs only when debug logging is on, then falls back to the plain count template.
            if (DebugLog.isDebug())
            {
                DebugLog.e(TAG, "err=" + err.toString());
            }
            String number = "";
            // A null stat leaves the number as an empty string, which is then placed in the
            // template.
            if (bbMediaStat != null)
            {
                number = bbMediaStat.getPlayNum();
            }
            temp = AppContext.getContext().getString(video.yixia.tv.bbfeedplayer.R.string.watch_time_count, number);
            finalCount = temp;
        }
        return finalCount;
    }

    /**
     * 判断标题是不是显示超过两行。
     */
    public static boolean isTitleOverTwoLines(String title)
    {
        if (TextUtils.isEmpty(title))
        {
            return false;
        }
        // Without a context the resources needed for measuring cannot be read, so the method
        // reports false.
        if (AppContext.getContext() == null)
        {
            return false;
        }
        try
        {
            // The width is two thirds of the screen width minus the margin, in integer math, then
            // less half the margin. With a 1080 screen and a 30 margin: 1050*2/3 = 700, minus 15 =
            // 685.
            int marginLeft2right = AppContext.getContext().getResources()
                    .getDimensionPixelSize(video.yixia.tv.bbfeedplayer.R.dimen.margin_30);
            // 标题占2/3，保留一点空间
            float textAreaMaxWidthFix = (ScreenSize.getScreenWidth() - marginLeft2right) * 2 / 3
                    - (marginLeft2right / 2);

            float textSize = AppContext.getContext().getResources()
                    .getDimensionPixelSize(video.yixia.tv.bbfeedplayer.R.dimen.text_size_15);
            // The markers are stripped before measuring so they add no width. isTitleOverOneLine
            // measures the raw title instead.
            String stripedTitle = stripAngleMarkers(title);

            TextPaint textPaint = createTextPaint(AppContext.getContext(), textSize, Paint.Align.LEFT);
            StaticLayout staticLayout = new StaticLayout(stripedTitle, textPaint, (int) textAreaMaxWidthFix,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            if (DebugLog.isDebug())
            {
                DebugLog.i(TAG, "title = " + stripedTitle + " ,LineCount = " + staticLayout.getLineCount());
            }
            // The result is true only when the laid-out text needs three or more lines.
            return staticLayout.getLineCount() > 2;
        }
        catch (Exception e)
        {
            // Any failure while reading resources or laying out the text gives false.
            e.printStackTrace();
            return false;
        }
    }

    // 来源为 1 或 31 时返回 true
    public static boolean isTopSource(BbMediaItem bbMediaItem)
    {
        if (bbMediaItem == null)
            return false;
        if (bbMediaItem.getStatisticFromSource() == 1 || bbMediaItem.getStatisticFromSource() == 31)
            return true;
        return false;
    }

    /**
     * 判断标题是不是显示超过一行。
     */
    public static boolean isTitleOverOneLine(String title)
    {
        if (TextUtils.isEmpty(title))
        {
            return false;
        }

        if (AppContext.getContext() == null)
        {
            return false;
        }
        try
        {
            // Unlike the two-line check, this uses the full screen width minus the margin and the
            // smaller text dimension.
            int marginLeft2right = AppContext.getContext().getResources()
                    .getDimensionPixelSize(video.yixia.tv.bbfeedplayer.R.dimen.margin_30);
            float textAreaMaxWidthFix = ScreenSize.getScreenWidth() - marginLeft2right;
            float textSize = AppContext.getContext().getResources()
                    .getDimensionPixelSize(video.yixia.tv.bbfeedplayer.R.dimen.text_size_12);
            TextPaint textPaint = createTextPaint(AppContext.getContext(), textSize, Paint.Align.LEFT);
            StaticLayout staticLayout = new StaticLayout(title, textPaint, (int) textAreaMaxWidthFix,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            if (DebugLog.isDebug())
            {
                DebugLog.i(TAG, "title = " + title + " ,LineCount = " + staticLayout.getLineCount());
            }
            // The result is true when the title needs two or more lines.
            return staticLayout.getLineCount() > 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 去掉标题中的<<< 和 >>>
     */
    public static String stripAngleMarkers(String title)
    {
        if (TextUtils.isEmpty(title))
        {
            return "";
        }
        // Markers are removed only when both "<<<" and ">>>" occur, so a title with just one kind
        // is returned unchanged.
        if (title.contains("<<<") && title.contains(">>>"))
        {
            return title.replace("<<<", "").replace(">>>", "");
        }
        else
        {
            return title;
        }
    }

    /**
     * 控制title样式，目前原样返回
     */
    public static String getTitleText(@NonNull String title,TextView tv) {
        if(TextUtils.isEmpty(title)){
        }
        // The title is returned as given, including when it is empty.
        return title;
    }

    /**
     * Builds the paint used for measuring. The context must be non-null because its display
     * metrics are read.
     */
    public static TextPaint createTextPaint(Context context, float textSize, Paint.Align align)
    {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();

        TextPaint localTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        localTextPaint.setDither(true);
        localTextPaint.setFilterBitmap(true);
        // The size passes through unchanged; callers already pass pixel values from
        // getDimensionPixelSize.
        localTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));
        localTextPaint.setTextAlign(align);
        localTextPaint.setAntiAlias(true);

        return localTextPaint;
    }

    /**
     * Scales with isFull true and landscape false, so portrait or square sources fill maxHeight
     * and wider ones fill maxWidth. If no size is known, the result is {-1, -1}.
     */
    public static int[] getScaledVideoSize(BbMediaItem entity, int maxWidth, int maxHeight)
    {
        int[] size = getVideoSize(entity);
        return calculateVideoScale(false, size[0], size[1], maxWidth, maxHeight, true);
    }

    /**
     * 获取封面的大小
     * 优先用视频尺寸，没有时取封面尺寸；
     */
    public static int[] getScaledCoverSize(boolean landscape, BbMediaItem entity)
    {
        BbVideoPlayUrl videoPlayUrl = null;
        BbMediaCover bbMediaCover = null;
        BbFriendsVideoPlayWrapper bbFriendsVideoPlayWrapper = null == entity ? null : entity.getBbFriendVideoWrapper();
        List<BbVideoPlayUrl> urlList = null == bbFriendsVideoPlayWrapper ? null : bbFriendsVideoPlayWrapper.getBbVideoPlayUrl();
        if (null != urlList && !urlList.isEmpty()) {
            videoPlayUrl = urlList.get(0);
        }
        int imgWidth = 0;
        int imgHeight = 0;
        if (null != videoPlayUrl) {
            // 以视频尺寸为主
            imgWidth = videoPlayUrl.getWidth();
            imgHeight = videoPlayUrl.getHeight();
        } else {
            List<BbMediaCoverType> coverTypes = null == entity ? null : entity.getBbMediaCovers();
            BbMediaCoverType bbMediaCoverType = null == coverTypes || coverTypes.isEmpty() ? null : coverTypes.get(0);
            bbMediaCover = null == bbMediaCoverType ? null : bbMediaCoverType.getBigBbMediaCover();
            if (null != bbMediaCover) {
                imgWidth = bbMediaCover.getWidth();
                imgHeight = bbMediaCover.getHeight();
            }
        }
        /**
         * 屏幕宽度、高度
         */
        int screenWidth = ScreenSize.getScreenWidth();
        int screenHeight = ScreenSize.getScreenHeight();
        // In landscape the screen sides swap, so the maximum width becomes the screen height. With
        // isFull false, landscape fills the height and portrait fills the width.
        int maxWidth = landscape ? screenHeight : screenWidth;
        int maxHeight = landscape ? screenWidth : screenHeight;
        return calculateVideoScale(landscape, imgWidth, imgHeight, maxWidth, maxHeight, false);
    }

    /**
     * Returns {0, 0} when neither a play URL nor a big cover is available, and calculateVideoScale
     * rejects that pair.
     */
    public static int[] getVideoSize(BbMediaItem entity) {
        BbVideoPlayUrl videoPlayUrl = null;
        BbMediaCover bbMediaCover = null;
        BbFriendsVideoPlayWrapper bbFriendsVideoPlayWrapper = entity == null ? null : entity.getBbFriendVideoWrapper();
        List<BbVideoPlayUrl> bbVideoPlayUrls = bbFriendsVideoPlayWrapper == null ? null : bbFriendsVideoPlayWrapper.getBbVideoPlayUrl();
        if (null != bbVideoPlayUrls && !bbVideoPlayUrls.isEmpty()) {
            videoPlayUrl = bbVideoPlayUrls.get(0);
        }
        int imgWidth = 0;
        int imgHeight = 0;
        if (videoPlayUrl != null) {
            // 以视频尺寸为主
            imgWidth = videoPlayUrl.getWidth();
            imgHeight = videoPlayUrl.getHeight();
        } else {
            List<BbMediaCoverType> coverTypes = entity == null ? null : entity.getBbMediaCovers();
            BbMediaCoverType bbMediaCoverType = (null == coverTypes || coverTypes.isEmpty()) ? null : coverTypes.get(0);
            bbMediaCover = bbMediaCoverType == null ? null : bbMediaCoverType.getBigBbMediaCover();
            if (bbMediaCover != null) {
                imgWidth = bbMediaCover.getWidth();
                imgHeight = bbMediaCover.getHeight();
            }
        }
        return new int[]{imgWidth, imgHeight};
    }

    /**
     * 全屏宽度内的视频尺寸；等比缩放
     */
    public static int[] getScreenScaledSize(int videoWidth, int videoHeight)
    {
        /**
         * 屏幕宽度、高度
         */
        int screenWidth = ScreenSize.getScreenWidth();
        // With landscape and isFull both false, the result always spans the screen width. For
        // example, 1280x720 on a 1080-wide screen gives 1080x607.
        int screenHeight = ScreenSize.getScreenHeight();
        return calculateVideoScale(false, videoWidth, videoHeight, screenWidth, screenHeight, false);
    }

    /**
     * 按最大宽度或最大高度等比缩放计算视频的大小
     *
     * @param landscape 是否横屏
     * @param imgWidth 封面图宽
     * @param imgHeight 封面图高
     * @param isFull 为 true 时，竖向视频按高度缩放，否则按宽度缩放
     * @return 宽、高；参数无效时为 {-1, -1}
     */
    public static int[] calculateVideoScale(boolean landscape, int imgWidth, int imgHeight, int maxWidth, int maxHeight, boolean isFull)
    {
        // {-1, -1} is the result whenever any input size is zero or negative.
        int[] imageSize = new int[]{-1, -1};
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "setVideoViewScale before calculate>> width = " + maxWidth + "; height = " +maxHeight);
            DebugLog.d(TAG, "setVideoViewScale before calculate>> mVideoHeight = " + imgHeight + "; mVideoWidth = " + imgWidth);
        }
        if (imgHeight <= 0 || imgWidth <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return imageSize;
        }

        if (DebugLog.isDebug()) {
            // These ratios are computed only for the debug log and do not affect the result.
            float windowRatio = maxWidth / 1.0F / maxHeight;
            float videoRatio = imgWidth / 1.0F / imgHeight;
            DebugLog.d(TAG, "setVideoViewScale calculate>> canvas = " + windowRatio + "; video = "
                    + videoRatio + "; gap = " + Math.abs(windowRatio - videoRatio) + "; full = " + false);
        }

        int width;
        int height;
        // With isFull set, height is filled when the source is portrait or square. Otherwise
        // height is filled only in landscape. For example, isFull with 720x1280 into 1080x1920
        // gives height 1920 and width 720*1920/1280 = 1080.
        if (isFull ? imgWidth <= imgHeight : landscape) {
            // 高度撑满，宽度等比
            height = maxHeight;
            // The scaled side is truncated toward zero and is not clamped to its maximum. When
            // width is filled, a 500x2000 source into 1080x1920 gets a height of 4320.
            width = (int)(imgWidth * height * 1.0f / imgHeight);
        } else {
            // 宽度撑满，高度等比
            width = maxWidth;
            height = (int)(imgHeight * width * 1.0f / imgWidth);
        }
        if (DebugLog.isDebug())
        {
            DebugLog.d(TAG, "setVideoViewScale after calculate>> width = " + width + "; height = " + height);
        }
        imageSize[0] = width;
        imageSize[1] = height;
        return imageSize;
    }

}
