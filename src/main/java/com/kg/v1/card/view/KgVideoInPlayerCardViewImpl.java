/*
 * Shows one video as a card: its title with marked keywords colored, the author's nickname and
 * avatar, the watch count and the duration. A click anywhere on the card dispatches a Play event.
 * initViews looks up the child views and makes the card its own click target. bindData fills the
 * views from the item, and onUnbind clears the avatar. The colored title is built once and stored
 * on the media item, so later binds reuse it.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class KgVideoInPlayerCardViewImpl extends AbsCardItemViewForMain {
    public static final String TAG = "KgVideoDefaultCardViewImpl";
    public ImageView userAvatar;
    public TextView title;
    public TextView duration;
    public TextView watchCount;
    public TextView channelTitle;
    /**
     * Set to the card itself in initViews. onClick2 compares the clicked view against it, and
     * bindData enables or disables it from the item's click-disabled flag.
     */
    public ViewGroup container;


    public KgVideoInPlayerCardViewImpl(Context context) {
        super(context);
    }

    public KgVideoInPlayerCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgVideoInPlayerCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick2(View v) {
        int id = v.getId();
        if (v == container) {
            dispatchEvent(CardEvent.Play);
        }
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItem) {
        final BbMediaItem videoItem = cardDataItem.getMediaItem();

        // If the item, its user or its basic info is missing, no view is updated, so the views
        // keep whatever the previous binding left in them.
        if ((videoItem == null) || (videoItem.getBbMediaUser() == null) || (videoItem.getBbMediaBasic() == null)) {
            DebugLog.w(TAG, "videoItem object is null !!!!");
            return;
        }
        setHighlightedTitle(title, videoItem);
        if (TextUtils.isEmpty(videoItem.getBbMediaUser().getNickName())) {
            channelTitle.setVisibility(GONE);
        } else {
            channelTitle.setVisibility(VISIBLE);
            channelTitle.setText(videoItem.getBbMediaUser().getNickName());
        }

        if (videoItem != null) {
            ImageLoader2.getInstance().loadImage(getContext(), userAvatar, videoItem.getLogo(), R.drawable.item_user_icon_placeholder_color);
        }

        if (cardDataItem.isClickDisabled()) {
            container.setEnabled(false);
        } else {
            container.setEnabled(true);
        }

        String watchCountContentPure = videoItem.getWatchCountContentPure();
        // A null or empty watch count is shown as "0" rather than left blank.
        watchCount.setText(TextUtils.isEmpty(watchCountContentPure) ? "0" : watchCountContentPure);

        if (TextUtils.isEmpty(videoItem.getBbMediaBasic().getDuration())) {
            duration.setVisibility(GONE);
        } else {
            duration.setVisibility(VISIBLE);
            duration.setText(videoItem.getBbMediaBasic().getDuration());
        }
    }

    @Override
    public void initViews() {
        userAvatar = (ImageView) findViewById(R.id.item_image);
        title = (TextView) findViewById(R.id.item_title);
        duration = (TextView) findViewById(R.id.item_duration);
        watchCount = (TextView) findViewById(R.id.item_watch_count);
        channelTitle = (TextView) findViewById(R.id.item_channel_title);

        // The card itself is the click target and registers itself as the listener, so a click on
        // it reaches onClick2 with v equal to container.
        container = this;
        container.setOnClickListener(this);

        container.setBackgroundResource(R.drawable.v4_card_item_bg_selector_dmodel);

        // getDimension returns pixels as a float, and the cast truncates it; only left and right
        // padding are set.
        int paddingLeftRight = (int) getResources().getDimension(R.dimen.margin_10);
        container.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_video_in_player;
    }

    // Keywords wrapped in <<< >>> are colored and the markers removed; the result is cached on the item
    private void setHighlightedTitle(TextView titleView, BbMediaItem media) {
        String title = media.getBbMediaBasic().getTitle();
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
            return;
        }
        // Both markers must appear somewhere in the title; otherwise the raw title is shown
        // unchanged.
        if (title.contains("<<<") && title.contains(">>>")) {
            SpannableStringBuilder spannableStringBuilder = media.getSpannableStringBuilder();
            // The span builder is built only when the item has none stored; later binds of the
            // same item reuse it without parsing the title again.
            if (spannableStringBuilder == null) {
                // A keyword between markers may not contain '<'. Each full match, markers
                // included, is collected in order of appearance.
                String regex = "<<<([^<]*)>>>";
                Pattern pattern = Pattern.compile(regex);
                Matcher m = pattern.matcher(title);
                String newText = title;
                spannableStringBuilder = new SpannableStringBuilder(newText);
                List<String> keywordStrings = new ArrayList<>();
                while (m.find()) {
                    String tmp = m.group(0);
                    keywordStrings.add(tmp);
                }
                // String.indexOf treats -1 as 0, so the first search starts at the beginning. Each
                // later search starts after the previous match in the unchanged original string.
                int fromIndex = -1;
                for (int i = 0; i < keywordStrings.size(); i++) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ee173f"));
                    int beginIndex = newText.indexOf(keywordStrings.get(i), fromIndex);
                    int endIndex = keywordStrings.get(i).length() + beginIndex;
                    fromIndex = endIndex;
                    // Positions come from the original string, but each earlier keyword has
                    // already lost its six marker characters, hence the shift of 6*i. Example:
                    // "a<<<b>>>c<<<d>>>" matches at 1–8 and 9–16. The first pass leaves
                    // "abc<<<d>>>". The second pass shifts 9–16 to 3–10 and yields "abcd" with b
                    // and d colored.
                    spannableStringBuilder.setSpan(colorSpan, beginIndex - 6 * i, endIndex - 6 * i, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // Removes the opening marker at the span start. The closing marker then sits
                    // three characters further left, which gives the extra -6 on the next line.
                    spannableStringBuilder.replace(beginIndex - 6 * i, beginIndex + 3 - 6 * i, "");
                    spannableStringBuilder.replace(endIndex - 6 - 6 * i, endIndex - 3 - 6 * i, "");
                }
                media.setSpannableStringBuilder(spannableStringBuilder);
            }
            titleView.setText(spannableStringBuilder);
        } else {
            titleView.setText(title);
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Clears the avatar through the image loader when the card is unbound.
        ImageLoader2.getInstance().clear(userAvatar);
    }
}
