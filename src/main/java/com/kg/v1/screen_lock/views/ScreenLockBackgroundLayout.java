/*
 * Shows the lock screen's background image loaded from a url and keeps the last loaded bitmap in
 * ScreenLockState for the next layout. Only the newest url that was asked for may set the
 * background.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import screenlock.ScreenLockState;

/**
 * The lock screen's root: its background is the image at the given url (kept in ScreenLockState so
 * the next lock screen shows it at once).
 */
public class ScreenLockBackgroundLayout extends FrameLayout {

    /**
     * The url of the newest request; a load that finishes for any other url is ignored.
     */
    private String backgroundUrl;

    public ScreenLockBackgroundLayout(Context context) {
        super(context);
    }

    public ScreenLockBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this XML constructor reuses the cached bitmap; the one-argument constructor starts
        // without it.
        if (ScreenLockState.cachedBackground != null) {
            setBackground(new BitmapDrawable(getResources(), ScreenLockState.cachedBackground));
        }
    }

    public void setBackgroundUrl(@Nullable String url) {
        // Stored even when null or empty, so a load still pending for an older url is then dropped
        // at the check below.
        backgroundUrl = url;
        if (url == null || url.isEmpty()) {
            return;
        }
        Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // For example, set A then B: if A finishes after B is asked for, A fails this
                // check and the background stays.
                if (url.equals(backgroundUrl)) {
                    ScreenLockState.cachedBackground = resource;
                    setBackground(new BitmapDrawable(getResources(), resource));
                }
            }

            // A failed load leaves the current background and the cached bitmap as they were.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }
        });
    }
}
