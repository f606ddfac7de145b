/*
 * Static helpers for the friends feed that sort items and cards by source codes, card types and
 * ownership, and gate the feature through a cached config switch and device checks. They also
 * format play counts, size covers against the screen, and convert a local upload into a feed item
 * that is then requested over the network behind a loading dialog. Titles are shown with their
 * highlight markers stripped and coloured, or shortened to a line limit. That shortening runs
 * setEllipsizedTitle, then buildTitleWithinLines, then buildEllipsizedTitle, then trimToLines, and
 * each step measures with createLayout. Shared static state is friendSwitch, measurePaint and the
 * ellipsis fields, plus styled titles cached on each BbMediaItem and reused on later binds.
 */
package app.friends;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mirovex.v3.model.BbFriendsVideoBindAudio;
import com.mirovex.v3.model.BbFriendsVideoPlayWrapper;
import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.FriendVideoPlayTipEvent;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadEntity;
import com.yixia.upload.entities.VSUploadVideoEntity;

import annotation.NonNull;

import ad.model.AdBean;

import app.AppContext;
import app.api2.WebUrls;
import dialog.LoadingDialog;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import feature.FeatureSwitch;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;

import screen.ScreenSize;

import device.DeviceCapabilities;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;

import util.ListUtils;

import bitmap.BitmapLoader;

public class BbFriendsUtils {

    public static final String TAG = "BbFriendsUtils";

    /**
     * Filled lazily by isFriendSwitchOn so the config is read once; being public and static, any
     * code can set it back to 0 to force a fresh read.
     */
    public static int friendSwitch; // 0 unset, 1 on, -1 off

    public static boolean isRestricted(){
        return false;
    }

    /** A big-picture item: its multi-picture grid is cut short and its summary kept to 3 lines. */
    public static boolean isCollapsedStyle(BbMediaItem item){
        // A null item is never collapsed.
        return item != null && item.getCardUiType() == BbMediaItem.CARD_ITEM_BIG_PICTURE;
    }

    public static boolean isPlayableItem(BbMediaItem item){
        if(item == null) return false;
        // Items from statistic origin source 12 count as playable only when they carry a video
        // play url; every other non-null item is playable.
        if(item.getStatisticOriginFromSource() == 12 && item.getBbVideoPlayUrl() == null) return false;
        return true;
    }

    public static boolean isAllowed(){
        return true;
    }

    public static boolean isOwnMediaItem(BbMediaItem bbMediaItem){
        // TextUtils.equals treats two nulls as equal, so an item user without an id matches when
        // the current user id is also null.
        return bbMediaItem!=null && bbMediaItem.getBbMediaUser()!=null
                && TextUtils.equals(bbMediaItem.getBbMediaUser().getUserId(), KgUserInfo.getInstance().getUserId());
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }


    /**
     * A non-positive width or height yields the full real screen size; otherwise the cover is
     * scaled by computeCoverSize, whose own square default is never reached from here.
     */
    public static int[] getSizeOrDefault(int width,int height){
        int[] def = new int[] { ScreenSize.getRealWidth(), ScreenSize.getRealHeight()};
        if(width <= 0||height<=0) return def;
        return computeCoverSize(width,height);
    }


    /**
     * Fits content of width x height into a box that is the screen width minus margin_30 wide and
     * half the screen high. Content no taller than 1.1 times its width keeps the full box width,
     * and anything taller keeps the half-screen height. Example on a 1080x1920 screen: 720x1280
     * has ratio 1.78, so the height is 960 and the width is 720*960/1280 = 540.
     */
    public static int[] computeCoverSize(int width,int height){
        int screenWith = ScreenSize.getScreenWidth();
        int screenHeight = ScreenSize.getScreenHeight();

        int coverWidth = screenWith-AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.margin_30);
        int coverHeight = (int)(screenHeight*0.50F);

        int def = (int)(screenWith*0.55F);

        int[] values = new int[] { def, def};
        // Non-positive sizes get a square 55% of the screen width on each side.
        if(width <= 0||height<=0) return values;

        float ratio= (float)height/(float)width;
        // Example: 1000x500 gives ratio 0.5, so the height becomes half of the box width and the
        // width stays the box width.
        if(ratio<=1.1f){// keep the width, scale the height
            float wRatio = coverWidth;
            coverHeight = (int)(ratio*wRatio);
        }else {// keep the height, scale the width
            coverWidth  = width*coverHeight/height;
        }
        values[0] = coverWidth;
        values[1] = coverHeight;
        return values;
    }

    /**
     * Restricted mode is checked on every call and never cached; only the config value,
     * "bb_friend_switch" with default true, is cached in friendSwitch.
     */
    public static boolean isFriendSwitchOn(){
        if(FeatureSwitch.isRestrictedMode()){
            return false;
        }
        if(friendSwitch == 0){
            boolean open = ConfigManager.getInstance().getBoolean("bb_friend_switch", true);
            friendSwitch = open? 1 : -1;
        }
        return friendSwitch == 1;
    }


    /**
     * Shows the shot guide only when the guide flag preference is exactly 1, the tip and action id
     * are both non-empty, and the action id differs from the last shown one. In that case it posts
     * FriendVideoPlayTipEvent(2) and returns true. This method writes no preference, so repeated
     * calls post again while the stored ids stay unchanged.
     */
    public static boolean showShotGuideIfNeeded(){
        int shownHistory = AppPreferences.getInstance().getInt("bb_friend_shot_guide_show",0);
        if(shownHistory == 1){
            String actionId = AppPreferences.getInstance().getString("bb_friend_shot_action_id","");
            String lastShownActionId = AppPreferences.getInstance().getString("bb_friend_shot_last_show_action_id","");
            String actionTip = AppPreferences.getInstance().getString("bb_friend_shot_guide_action_tip","");

            if(!TextUtils.isEmpty(actionTip) && !TextUtils.isEmpty(actionId) && !lastShownActionId.equals(actionId)){
                EventBus.getDefault().post(new FriendVideoPlayTipEvent(2));
                return true;
            }
        }
        return false;
    }


    public static boolean isFriendFeatureEnabled(){
        // Requires KitKat or later and a supported device; both must hold.
        return isKitKatOrLater() && DeviceCapabilities.getInstance().isSupported();
    }

    /**
     * Parses the play count and formats it in units of ten thousand from 10000 on, with at most
     * one decimal. For example, 12345 gives 1.2345, which formats as "1.2", and 20000 gives "2".
     * Below that the raw string is used. A null or non-numeric count is caught and shown as "0"; a
     * missing item or stat gives "".
     */
    public static String getFriendWatchTimeText(BbMediaItem bbMediaItem) {
        BbMediaStat stat = bbMediaItem == null ? null : bbMediaItem.getBbMediaStat();
        if (stat == null) {
            return "";
        }
        String result;
        try {
            int playNum = Integer.valueOf(stat.getPlayNum());
            if (playNum >= 10000) {
                DecimalFormat df = new DecimalFormat("0.#");
                result = AppContext.getContext().getString(R.string.watch_time_friend_wan, df.format(playNum / 10000.0f));
            } else {
                result = AppContext.getContext().getString(R.string.watch_time_friend_count, stat.getPlayNum());
            }
        } catch (Throwable e) {
            result = AppContext.getContext().getString(R.string.watch_time_friend_count, "0");
        }
        return result;
    }

    /** the play count of a video that is not a plain video (an image, a text): "N次播放", from 10000 on "N万次播放" */
    public static String getWatchTimeText(BbMediaItem bbMediaItem) {
        return playCountText(bbMediaItem, R.string.watch_time_count, R.string.watch_time_wan);
    }

    /**
     * Same rules as getWatchTimeText, using the video count resources.
     */
    public static String getWatchVideoText(BbMediaItem bbMediaItem) {
        return playCountText(bbMediaItem, R.string.watch_video_count, R.string.watch_video_wan);
    }

    /** the play count as countRes ("N..."), from 10000 on as wanRes ("N万...") */
    private static String playCountText(BbMediaItem bbMediaItem, int countRes, int wanRes) {
        BbMediaStat stat = bbMediaItem == null ? null : bbMediaItem.getBbMediaStat();
        if (stat == null) {
            return "";
        }
        try {
            int playNum = Integer.valueOf(stat.getPlayNum());
            if (playNum < 10000) {
                return AppContext.getContext().getString(countRes, stat.getPlayNum());
            }
            DecimalFormat df = new DecimalFormat("0.#");
            return AppContext.getContext().getString(wanRes, df.format(playNum / 10000.0));
        } catch (Throwable e) {
            return AppContext.getContext().getString(countRes, "0");
        }
    }

    public static boolean isCommentOrReplyCard(CardDataItemForMain cardDataItemForMain) {
        // Matches four card types; a null card throws NullPointerException, so callers must pass
        // one.
        return cardDataItemForMain.getCardType() == CardType.Comment || cardDataItemForMain.getCardType() == CardType.CommentHot || cardDataItemForMain.getCardType() == CardType.CommentReply || cardDataItemForMain.getCardType()== CardType.ChildComment;
    }

    public static boolean isHotCommentCard(CardDataItemForMain cardDataItemForMain) {
        // Overlaps with isCommentOrReplyCard on Comment and CommentHot, but adds GodComment and
        // leaves out the reply types.
        return cardDataItemForMain.getCardType() == CardType.Comment || cardDataItemForMain.getCardType() == CardType.CommentHot  || cardDataItemForMain.getCardType()== CardType.GodComment;
    }

    public static boolean isCommentReplyCard(CardDataItemForMain cardDataItemForMain) {
        // The reply subset of isCommentOrReplyCard: CommentReply and ChildComment only.
        return cardDataItemForMain.getCardType() == CardType.CommentReply || cardDataItemForMain.getCardType()== CardType.ChildComment;
    }


    public static boolean isFromSourceOneCate261(BbMediaItem bbMediaItem) {
        // Calling equals on the literal keeps a null category id from throwing; the item itself
        // must be non-null.
        return bbMediaItem.getStatisticFromSource() == 1 && "261".equals(bbMediaItem.getCateId());
    }

    public static boolean isFromSourceSix(BbMediaItem bbMediaItem) {
        return bbMediaItem.getStatisticFromSource() == 6;
    }


    public static boolean isSpecialSource(BbMediaItem bbMediaItem) {
        // Exactly the three statistic source codes 77, 79 and 80.
        return bbMediaItem.getStatisticFromSource() == 77 || bbMediaItem.getStatisticFromSource() == 79 || bbMediaItem.getStatisticFromSource() == 80;
    }

    public static boolean isSourceExcluded(int source){
        return false;
    }

    public static boolean isFromSourceSix(int source){
        // int overload of isFromSourceSix(BbMediaItem) for callers holding only the source code.
        return source == 6;
    }

    public static void releaseResources(){}

    /**
     * Removes every marker occurrence independently, even an unpaired one; null is returned as is.
     */
    public static String stripHighlightMarkers(String title){
        if(title == null) return title;
        return title.replace("<<<", "").replace(">>>", "");
    }

    /**
     * Unlike stripHighlightMarkers, strips only when both marker kinds appear, so "a<<<b" is
     * unchanged while "<<<a>>>b" becomes "ab"; null or empty gives "".
     */
    public static String cleanHighlightTitle(String title){
        if(TextUtils.isEmpty(title)) return "";
        if(title.contains("<<<") && title.contains(">>>")){
            return title.replace("<<<", "").replace(">>>", "");
        }
        return title;
    }

    /**
     * Chooses the download title or the normal title. A marked title gets a styled builder, built
     * once and then cached on the item, and that cached builder is reused as is on later calls for
     * the same item.
     */
    public static void setTitleWithDownloadFlag(final TextView textView,
                                                BbMediaItem bbMediaItem,boolean isForDwonLoad) {
        String title;
        if(isForDwonLoad){
            title = bbMediaItem.getTitleForDownLoad();
        }else{
            title = bbMediaItem.getTitle();
        }
        // An empty title returns before setText, so the view keeps whatever text it showed before.
        if (TextUtils.isEmpty(title)) return;

        if (title.contains("<<<") && title.contains(">>>")) {

            SpannableStringBuilder style = bbMediaItem.getSpannableStringBuilder();
            if(style == null){
                Pattern pattern = Pattern.compile("");
                Matcher matcher = pattern.matcher(title);

                style = new SpannableStringBuilder(title);

                List<String> spans = new ArrayList<>();
                while (matcher.find()) {
                    spans.add(matcher.group(0));
                }

                // The arithmetic below expects each matched text to begin with the three-character
                // opener and end with the closer. Every earlier match has already lost 6
                // characters from the builder, so i*6 maps positions in title onto the builder.
                int found = -1;
                for (int i = 0; i < spans.size(); i++) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(""));
                    // found starts at -1, which indexOf treats as 0, and then moves past each
                    // match so identical matches map to successive occurrences.
                    int index = title.indexOf(spans.get(i), found);
                    found = index + spans.get(i).length();

                    // Example: for "x<<<ab>>>y<<<c>>>", the first match spans 1..9 and ends as
                    // "xaby<<<c>>>". The second match is found at 10..17 and shifted by 6 to
                    // 4..11, which leaves "xabyc" with spans over "ab" and "c".
                    int start = index - i * 6;
                    int endPosition = found - i * 6;
                    style.setSpan(foregroundColorSpan, start,  endPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    // The opener goes first, which moves the closer back by 3; that is why the
                    // closer is removed at endPosition-6..endPosition-3.
                    style.replace(start, start + 3, "");
                    style.replace(endPosition - 3 - 3, endPosition - 3, ""); // remove '<<<' and '>>>'
                }
                // Cached so later binds of the same item skip the parsing.
                bbMediaItem.setSpannableStringBuilder(style);
            }
            textView.setText(style);
        } else {
            textView.setText(title);
        }
    }

    public static void setTitle( final TextView textView, BbMediaItem bbMediaItem) {
        setTitleWithDownloadFlag(textView,bbMediaItem,false);
    }

    /**
     * Returns false without touching the view when there is no source film name, so visibility
     * stays as it was. Otherwise it shows the view, and returns true only when marked text was
     * found and styled.
     */
    public static boolean setSourceText(TextView textView, BbMediaItem bbMediaItem){
        if(TextUtils.isEmpty(bbMediaItem.getBbMediaBasic().getSourceFilmName())){
            return false;
        }
        String text = textView.getContext().getString(R.string.news_from_source_msg, bbMediaItem.getBbMediaBasic().getSourceFilmName());

        boolean isChange = false;
        textView.setVisibility(View.VISIBLE);
        if (text.contains("<<<") && text.contains(">>>")) {
            Pattern pattern = Pattern.compile("");
            Matcher matcher = pattern.matcher(text);
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            List<String> spans = new ArrayList<>();
            while (matcher.find()) {
                spans.add(matcher.group(0));
            }

            int found = -1;
            for (int i = 0; i < spans.size(); i++) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(""));
                int index = text.indexOf(spans.get(i), found);
                found = index + spans.get(i).length();


                int start = index - i * 6;
                int endPosition = found - i * 6;
                style.setSpan(foregroundColorSpan, start, endPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                style.replace(start, start + 3, "");
                style.replace(endPosition - 3 - 3, endPosition - 3, ""); // remove '<<<' and '>>>'

            }
            isChange = spans.size() > 0;
            // The styled text is trimmed to fit margin_185; plain text is set untrimmed.
            textView.setText(trimBuilderToWidth(style,textView,textView.getContext().getResources().getDimension(R.dimen.margin_185)));
        } else {
            textView.setText(text);
        }

        return isChange;
    }

    /**
     * Estimates the overflow in characters, using the width of the first character as the unit,
     * and removes that many characters just before the last space. Example: a width of 500 against
     * a maximum of 400 with a 30-pixel character gives less = (int)(100/30)+1 = 4. Any exception,
     * such as empty text or no space, is swallowed and the builder is returned as it stands.
     */
    public static SpannableStringBuilder trimBuilderToWidth(SpannableStringBuilder style,TextView textView,float maxWidth){
        try {
            String text = style.toString();
            int measureWidth = measureTextWidth(text,textView);
            int ellipseWidth = measureTextWidth(text.substring(0,1),textView);
            // Overflow up to one character wide is tolerated and left untouched.
            if(measureWidth-maxWidth > ellipseWidth){
                int left = text.lastIndexOf(" ");
                int less = (int)((measureWidth-maxWidth)/ellipseWidth) + 1;
                style = style.replace(left-less,left,"");

                ForegroundColorSpan ellipseSpan = new ForegroundColorSpan(textView.getCurrentTextColor());
                String newStr = style.toString();
                int lastStart = newStr.lastIndexOf("");
                if(lastStart > 0){
                    style.setSpan(ellipseSpan, lastStart, lastStart+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }catch (Exception ignored){}
        return style;
    }

    /**
     * Taken from the first TextView measured and then used for every later measurement, whatever
     * text size later views have.
     */
    public static Paint measurePaint = null;
    public static int measureTextWidth(String text,TextView textView) {
        Rect bounds = new Rect();
        if(measurePaint == null) measurePaint = textView.getPaint();
        // getTextBounds gives the tight bounds of the drawn glyphs, which can differ from the
        // advance width a TextView lays out.
        measurePaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * Scale-in press animation.
     */
    public static void playPressAnimation(View targetPlay) {
        ObjectAnimator scalePressAnimator = ObjectAnimator.ofPropertyValuesHolder(targetPlay,
                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1));
        // Scales the view from 80% to full size over 100 ms around its current pivot.
        scalePressAnimator.setDuration(100).setInterpolator(new FastOutLinearInInterpolator());
        scalePressAnimator.start();
    }

    /**
     * Formats a count, using count_format from 10000 on.
     */
    public static String formatCount(Context context, long playNum) {
        String result;
        try {
            // Example: 12345 gives 1.2345, formatted as "1.2" inside count_format; below 10000,
            // and for negatives, the plain digits are returned.
            if (playNum >= 10000) {
                DecimalFormat df = new DecimalFormat("0.#");
                result = String.format(context.getString(R.string.count_format),
                        df.format(playNum / 10000.0f));
            } else {
                result = String.valueOf(playNum);
            }
        } catch (Throwable e) {
            result = String.valueOf(playNum);
        }
        return result;
    }
    /**
     * Whether the scaled size differs from the screen size in width and by more than 20 pixels in height.
     */
    public static boolean isSizeMismatch(AdBean adBean) {
        // A null ad is never a mismatch. Non-positive ad sizes make getSizeOrDefault return the
        // real screen size, so they also give false.
        if (adBean != null) {
            int[] arr = getSizeOrDefault(adBean.getWidth(), adBean.getHeight());
            // Both conditions must hold: the width differs at all and the height differs by more
            // than 20 pixels.
            if (arr[0] != ScreenSize.getRealWidth() && Math.abs(arr[1] - ScreenSize.getRealHeight()) > 20) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the title, shortened with an end label when it needs more than maxLine lines.
     */
    public static void setEllipsizedTitle(TextView textView, BbMediaItem bbMediaItem, String title, int maxLine, boolean needEndLabel, int textWidth) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "title = " + title + " , maxLine = " + maxLine + " ,textView = " + textView + " ,needEndLabel = " + needEndLabel);
        }
        if(textView == null){
            return;
        }
        // strip leading and trailing line feeds
        while (title.startsWith("\n")){
            title = title.substring(title.indexOf("\n")+1);
        }
        while (title.endsWith("\n")){
            title = title.substring(0, title.lastIndexOf("\n"));
        }

        if (!needEndLabel) {
            textView.setText(title);
            return;
        }

        if (TextUtils.isEmpty(title) || maxLine < 1) {
            textView.setText(title);
            return;
        }

        // The width comes from textWidth when positive, else the view's measured width, else the
        // screen width minus margin_30.
        float availableWidth = textWidth;
        if (availableWidth <= 0) {
            int margin_30 = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.margin_30);
            if (textView.getMeasuredWidth() > 0) {
                availableWidth = textView.getMeasuredWidth();
            } else {
                availableWidth = ScreenSize.getScreenWidth() - margin_30;
            }
        }

        // Measuring always uses text_size_15, not the view's own text size, so the layout only
        // approximates what the view will wrap.
        float textSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_15);
        TextPaint textPaint = createTextPaint(AppContext.getContext(), textSize, Paint.Align.LEFT);

        StaticLayout staticLayout = createLayout(title, textPaint, (int) availableWidth);
        // When the title fits, it is set plainly and any cached builder on the item is ignored.
        if (staticLayout.getLineCount() <= maxLine) {
            textView.setText(title);
        } else {
            SpannableStringBuilder spannable = null;
            if (bbMediaItem != null) {
                // A builder already stored on the item, including one from
                // setTitleWithDownloadFlag, is shown instead of the passed title.
                spannable = bbMediaItem.getSpannableStringBuilder();
            }

            if (spannable == null) {
                String mendTitle = buildTitleWithinLines(title, maxLine, staticLayout, textPaint);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "newTitle = " + mendTitle);
                }

                spannable = new SpannableStringBuilder(mendTitle);
                // The colour span covers the final two characters of the shortened title.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("")), mendTitle.length() - 2, mendTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                if (bbMediaItem != null) {
                    bbMediaItem.setSpannableStringBuilder(spannable);
                }
            }
            textView.setText(spannable);
        }
    }

    /**
     * Cuts a title whose layout exceeds allowMaxLines, working segment by segment between line
     * feeds, and appends ellipsisSuffix; staticLayout must have been built from the same title and
     * paint.
     */
    public static String buildTitleWithinLines(String title, final int allowMaxLines, StaticLayout staticLayout, TextPaint textPaint) {
        if (TextUtils.isEmpty(title) || AppContext.getContext() == null) {
            return title;
        }

        try {
            float realTextWith = (float) staticLayout.getWidth();

            // Characters per line are estimated as layout width over the text_size_17 pixel size.
            // Example: 1000 px at 50 px per character gives maxCount 20.
            float textSizePixel = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_17);
            // Markers are removed here, but the line count check below still uses the layout built
            // from the uncleaned title.
            title = cleanHighlightTitle(title);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "title = " + title + " ,LineCount = " + staticLayout.getLineCount());
            }

            if (staticLayout.getLineCount() <= allowMaxLines) {
                return title;
            }

            String[] lines = title.split("\n");
            // characters that fit into one line
            int maxCount = (int) (realTextWith / textSizePixel);

            // split drops trailing empty strings, so an empty array means the title holds nothing
            // but line feeds.
            if (lines.length == 0) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "\u4e0d\u5305\u542b\u6362\u884c\u7b26 = " + title);
                }

                String needAddTitle = title.substring(0, maxCount * allowMaxLines);
                return buildEllipsizedTitle(needAddTitle, textPaint, (int) realTextWith, allowMaxLines, maxCount);
            }


            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "");
            }

            // If the first segment alone wraps past the limit, only it is shortened and every
            // later segment is dropped.
            String firstLine = lines[0];
            int textWith = (int) realTextWith;
            int lineCount = createLayout(firstLine, textPaint, textWith).getLineCount();
            // the first line alone is already too long
            if (lineCount > allowMaxLines) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "\u5305\u542b\u6362\u884c\u7b26\uff0c\u7b2c\u4e00\u4e2a\u6362\u884c\u5c31\u8d85\u8fc7\u6700\u5927\u884c\u6570 lineCount = " + lineCount);
                }

                return buildEllipsizedTitle(firstLine, textPaint, textWith, allowMaxLines, maxCount);
            }

            // add the following lines while the allowed line count is not reached
            int lastLineCount = 0;
            int lastIndex = 0;
            while (lineCount + lastLineCount < allowMaxLines && lastIndex < lines.length) {
                lineCount += lastLineCount;
                lastIndex++;
                lastLineCount = createLayout(lines[lastIndex], textPaint, textWith).getLineCount();
            }
            int needLine = allowMaxLines - lineCount;
            String lastLineStr = lines[lastIndex];
            int lineIndex = lastLineStr.indexOf(10);
            if (lineIndex > -1) {
                lastLineStr = lastLineStr.substring(0, lineIndex);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "after substring '\n' lastLineStr = " + lastLineStr.length() + " ,title = " + lastLineStr);
                }
            }
            // needLine is 0 only when the first segment wraps to exactly allowMaxLines. In that
            // case the loop never ran, lastLineCount is 0, and that segment loses its last
            // ellipsisLength characters before the suffix.
            if (needLine == 0) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "\u5305\u542b\u6362\u884c\u7b26\uff0c lineCount \u4e3a\u6700\u5927\u884c\u6570 lastLineStr = " + lastLineStr);
                }
                if (lastLineStr.length() < maxCount * lastLineCount - ellipsisLength) {
                    lastLineStr = lastLineStr + ellipsisSuffix;
                } else {
                    lastLineStr = lastLineStr.substring(0, lastLineStr.length() - ellipsisLength) + ellipsisSuffix;
                }
            } else {
                // The partial segment is first cut to maxCount*needLine characters when long, then
                // fitted to needLine lines.
                if (lastLineStr.length() > lastLineCount * maxCount - ellipsisLength) {
                    lastLineStr = lastLineStr.substring(0, maxCount * needLine);
                }
                lastLineStr = buildEllipsizedTitle(lastLineStr, textPaint, textWith, needLine, maxCount);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "\u5305\u542b\u6362\u884c\u7b26\uff0c\u7f3a\u5c11\u7684\u884c\u6570 needLine = " + needLine + "  ,lastLineStr = " + lastLineStr);
                }
            }
            // Kept segments are rejoined with line feeds, followed by the shortened segment.
            StringBuilder newLines = new StringBuilder();
            for (int i = 0; i < lastIndex; i++) {
                newLines.append(lines[i]);
                newLines.append("\n");
            }
            return newLines.append(lastLineStr).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return title;
        }
    }

    /**
     * Both fields are public and static. ellipsisLength is how many characters are cut to make
     * room for the suffix, regardless of the suffix's own length.
     */
    public static String ellipsisSuffix = "";
    public static int ellipsisLength = 5;

    /**
     * Drops one trailing character at a time until the layout fits, laying it out again after each
     * cut, then keeps only the text before the first line feed. Example with maxCount 20 and 2
     * lines: any title over 35 characters loses 5 before the suffix. If the suffix still wraps
     * past the limit, 10 more are cut.
     */
    public static String buildEllipsizedTitle(String title, TextPaint textPaint, int textWith, final int allowMaxLines, int maxCount) {
        StaticLayout staticLayout = createLayout(title, textPaint, textWith);
        while (staticLayout.getLineCount() > allowMaxLines) {
            title = trimToLines(title, textPaint, textWith, allowMaxLines);
            staticLayout = createLayout(title, textPaint, textWith);
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "buildTitle = " + title.length() + " ,title = " + title);
        }

        int lineIndex = title.indexOf(10);
        if (lineIndex > -1) {
            title = title.substring(0, lineIndex);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "after substring '\n' title = " + title.length() + " ,title = " + title);
            }
        }


        if (title.length() > maxCount * allowMaxLines - ellipsisLength) {
            title = title.substring(0, title.length() - ellipsisLength);
        }
        StaticLayout newLayout = createLayout(title + ellipsisSuffix, textPaint, textWith);
        if (newLayout.getLineCount() > allowMaxLines) {
            title = title.substring(0, title.length() - ellipsisLength * 2);
        }
        return title + ellipsisSuffix;
    }


        /**
         * Removes at most one trailing character per call; buildEllipsizedTitle loops until the
         * layout fits.
         */
        public static String trimToLines(String str, TextPaint textPaint, int textWith, final int allowMaxLines){
            StaticLayout staticLayout = createLayout(str,textPaint,textWith);
            if (staticLayout.getLineCount() > allowMaxLines) {
                str = str.substring(0, str.length() - 1);
            }
            return str;
        }

        /**
         * Line spacing multiplier 1.0, no extra spacing and no font padding; every line count used
         * for fitting comes from this layout.
         */
        public static StaticLayout createLayout(String sourceText,TextPaint textPaint,int textWith){
            return new StaticLayout(sourceText, textPaint, textWith, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        }

        /**
         * COMPLEX_UNIT_PX leaves the value unchanged, so textSizeDP is used as pixels.
         */
        public static TextPaint createTextPaint(Context context,float textSizeDP,Paint.Align align) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setDither(true);
            textPaint.setFilterBitmap(true);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSizeDP, displayMetrics));
            textPaint.setTextAlign(align);
            textPaint.setAntiAlias(true);
            return textPaint;
    }

    public static BbMediaItem convertToMediaItem(VSUploadEntity upload) {
        BbMediaItem bbMediaItem = new BbMediaItem();
        bbMediaItem.setStatisticFromSource(51);
        bbMediaItem.setMediaId("file://" + upload.getId());
        bbMediaItem.setMediaType(upload instanceof VSUploadVideoEntity?"boVideo":"boArticle");

        BbMediaBasic bbMediaBasic = new BbMediaBasic();
        bbMediaBasic.setMediaId(upload.getId());
        bbMediaBasic.setUserId(upload.getUserId());
        bbMediaBasic.setTitle(upload.getTitle());
        bbMediaBasic.setSummary(upload.getDesc());
        bbMediaItem.setBbMediaBasic(bbMediaBasic);

        BbMediaUser bbMediaUser = new BbMediaUser();
        bbMediaUser.setUserId(upload.getUserId());
        bbMediaUser.setNickName(KgUserInfo.getInstance().getNickName());
        bbMediaUser.setUserIcon(KgUserInfo.getInstance().getUserIcon());
        bbMediaItem.setBbMediaUser(bbMediaUser);
        bbMediaItem.setBbMediaStat(new BbMediaStat());

        if (upload.getDataList() != null&&!upload.getDataList().isEmpty()) {
            BbPhotoWrapper bbPhotoWrapper = new BbPhotoWrapper();
            List<BbPhotoPlayUrl> urls = new ArrayList<>();
            for (VSUploadDataEntity entiy : upload.getDataList()) {
                if(TextUtils.isEmpty(entiy.getPath())) continue;
                BbPhotoPlayUrl url = new BbPhotoPlayUrl();
                // One cover instance fills all three cover slots, so a change to it shows in each.
                BbMediaCoverType type = new BbMediaCoverType();
                BbMediaCover cover = new BbMediaCover();
                cover.setLogo(entiy.getPath());
                // The image is read from disk for its dimensions, index 0 as width and index 1 as
                // height.
                int[] sizes = BitmapLoader.getImageSize(entiy.getPath());
                cover.setWidth(sizes[0]);
                cover.setHeight(sizes[1]);
                type.setCover_1(cover);
                type.setCover_4(cover);
                type.setCover_12(cover);
                url.setBbMediaPictures(type);
                urls.add(url);
            }

            if (!TextUtils.isEmpty(upload.getTopicId())) {
                List<BbFriendsVideoBindAudio> bindAudios = new ArrayList<>(1);
                BbFriendsVideoBindAudio bindAudio = new BbFriendsVideoBindAudio();
                BbMediaBasic article = new BbMediaBasic();
                article.setMediaId(upload.getTopicId());
                article.setUserId(upload.getUserId());
                bindAudio.setBasic(article);
                bindAudios.add(bindAudio);
                bbPhotoWrapper.setBindTopics(bindAudios);
            }
            bbPhotoWrapper.setBbPhotoPlayUrl(urls);
            bbMediaItem.setBbFriendArticleWrapper(bbPhotoWrapper);
        }

        // For a video, the picture wrapper built above is replaced by one holding only the video
        // cover.
        if (upload instanceof VSUploadVideoEntity) {
            VSUploadVideoEntity videoEntiy = (VSUploadVideoEntity) upload;
            bbMediaBasic.setDuration(String.valueOf(videoEntiy.getDuration()));


            BbPhotoWrapper bbPhotoWrapper = new BbPhotoWrapper();
            List<BbPhotoPlayUrl> urls = new ArrayList<>();
            BbPhotoPlayUrl url = new BbPhotoPlayUrl();

            BbMediaCoverType type = new BbMediaCoverType();
            BbMediaCover cover = new BbMediaCover();
            cover.setLogo(videoEntiy.getCover());
            type.setCover_1(cover);
            type.setCover_4(cover);
            type.setCover_12(cover);
            url.setBbMediaPictures(type);
            urls.add(url);
            bbPhotoWrapper.setBbPhotoPlayUrl(urls);
            bbMediaItem.setBbFriendArticleWrapper(bbPhotoWrapper);

            BbFriendsVideoPlayWrapper bbVideoWrapper = new BbFriendsVideoPlayWrapper();
            List<BbVideoPlayUrl> videoPlayUrls = new ArrayList<>();
            BbVideoPlayUrl videoUrl = new BbVideoPlayUrl();
            // Play url and size come from the local file, so the item can play before the upload
            // finishes.
            videoUrl.setUrl("file://"+videoEntiy.getVideoPath());
            videoUrl.setWidth(videoEntiy.getVideoWidth());
            videoUrl.setHeight(videoEntiy.getVideoHeight());
            videoPlayUrls.add(videoUrl);
            bbVideoWrapper.setBbVideoPlayUrl(videoPlayUrls);

            if (!TextUtils.isEmpty(upload.getTopicId())) {
                List<BbFriendsVideoBindAudio> bindAudios = new ArrayList<>(1);
                BbFriendsVideoBindAudio bindAudio = new BbFriendsVideoBindAudio();
                BbMediaBasic article = new BbMediaBasic();
                article.setMediaId(upload.getTopicId());
                article.setUserId(upload.getUserId());
                bindAudio.setBasic(article);
                bindAudios.add(bindAudio);
                bbVideoWrapper.setBindTopics(bindAudios);
            }

            // Only the first comma-separated audio id is bound, together with the upload's audio
            // title and icon.
            ArrayList<String> songIds = ListUtils.toList(ListUtils.split(upload.getAudioIds(),','));
            if (songIds != null && !songIds.isEmpty()) {
                BbFriendsVideoBindAudio bindAudio = new BbFriendsVideoBindAudio();
                BbMediaBasic element = new BbMediaBasic();
                element.setMediaId(songIds.get(0));
                element.setTitle(upload.getAudioTitle());
                BbMediaUser eleUser = new BbMediaUser();
                eleUser.setUserIcon(upload.getAudioUserIcon());
                bindAudio.setBasic(element);
                bindAudio.setUser(eleUser);
                bbVideoWrapper.setBindAudio(bindAudio);
            }
            bbMediaItem.setBbFriendVideoWrapper(bbVideoWrapper);
        }
        return bbMediaItem;
    }

    /**
     * Shows a cancelable loading dialog and then posts the ids to the video info endpoint.
     * Cancelling the dialog cancels every request tagged "requestAudioForShot", including earlier
     * ones still running. The callback runs on the main thread, and nothing here dismisses the
     * dialog, so the caller gets it back for that.
     */
    public static Dialog showRequestAudioDialog(@NonNull Activity ac,@NonNull String ids, @NonNull StringCallback cb) {
        Dialog dialog = new LoadingDialog(ac);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                NetGo.cancel("requestAudioForShot", 0);
            }
        });
        dialog.show();
        HashMap<String,Object> paramsMap = new HashMap<>();
        // A null ids value is sent as "" despite the annotation.
        paramsMap.put("videoIds", TextUtils.isEmpty(ids)?"":ids);
        NetGo.post(WebUrls.VideoApiPaths.videoInfos)
                .addObjectParams(paramsMap)
                .tag("requestAudioForShot")
                .callBackInMainThread(true)
                .requestType(0)
                .enqueue(cb);
        return dialog;
    }

}
