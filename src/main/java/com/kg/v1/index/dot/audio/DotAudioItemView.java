package com.kg.v1.index.dot.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mirovex.v3.model.media.BbMediaMark;

import app.card.listener.CardActionListener;
import kotlin.jvm.internal.DefaultConstructorMarker;
import video.yixia.tv.bbfeedplayer.R;

/**
 * One audio (voice) mark on the card's progress bar, placed at the mark's time. The mark whose
 * time has come is the active one; tapping a mark asks the card to play it.
 */
public class DotAudioItemView extends FrameLayout implements View.OnClickListener {

    public BbMediaMark mMediaMark;

    public CardActionListener mDotAudioCallback;

    public DotAudioItemView(Context context) {
        this(context, null, 0);
    }

    public DotAudioItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotAudioItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.bb_dot_audio_item_view, this, true);
        setOnClickListener(this);
    }

    // bits of mask tell which arguments fall back to their defaults
    public DotAudioItemView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    public void bindMediaMark(BbMediaMark mark) {
        mMediaMark = mark;
    }

    public BbMediaMark getMMediaMark() {
        return mMediaMark;
    }

    public void setDotAudioCallback(CardActionListener callback) {
        mDotAudioCallback = callback;
    }

    /** The mark's time has come: it is drawn as the active one. */
    public void activate() {
        setSelected(true);
    }

    public void inactivate() {
        setSelected(false);
    }

    /** A hidden mark keeps its place (and width) on the bar. */
    public void setMarkVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public int getViewWidth() {
        int width = getMeasuredWidth();
        return width > 0 ? width : getResources().getDimensionPixelSize(R.dimen.margin_20);
    }

    @Override
    public void onClick(View v) {
        if (mDotAudioCallback != null && mMediaMark != null) {
            mDotAudioCallback.onBufferingChanged(mMediaMark);
        }
    }
}
