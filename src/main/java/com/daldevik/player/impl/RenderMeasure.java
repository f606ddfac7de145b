package com.daldevik.player.impl;

import android.view.View;

import app.player.PlayerBase;

/**
 * The size a render view takes for its video: the area it is given (setVideoLayout, else the
 * measure specs), the video's size turned by its rotation, and the canvas type (PlayerBase SCALE_*):
 * fit inside, crop to fill, stretch, original size, or a fixed 16:9 / 4:3 frame fitted inside.
 */
class RenderMeasure {

    int videoWidth;
    int videoHeight;
    int rotation;
    boolean exchange;
    int canvasType = PlayerBase.SCALE_FIT;
    int layoutWidth;
    int layoutHeight;

    int measuredWidth;
    int measuredHeight;

    void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int availWidth = layoutWidth > 0 ? layoutWidth : View.MeasureSpec.getSize(widthMeasureSpec);
        int availHeight = layoutHeight > 0 ? layoutHeight : View.MeasureSpec.getSize(heightMeasureSpec);
        int vw = videoWidth;
        int vh = videoHeight;
        if (exchange || rotation == 90 || rotation == 270) {
            vw = videoHeight;
            vh = videoWidth;
        }
        if (vw <= 0 || vh <= 0 || availWidth <= 0 || availHeight <= 0 || canvasType == PlayerBase.SCALE_STRETCH) {
            measuredWidth = availWidth;
            measuredHeight = availHeight;
            return;
        }
        if (canvasType == PlayerBase.SCALE_ORIGINAL && vw <= availWidth && vh <= availHeight) {
            measuredWidth = vw;
            measuredHeight = vh;
            return;
        }
        float aspect = (float) vw / vh;
        if (canvasType == PlayerBase.SCALE_16_9) {
            aspect = 16F / 9F;
        } else if (canvasType == PlayerBase.SCALE_4_3) {
            aspect = 4F / 3F;
        }
        boolean wider = aspect > (float) availWidth / availHeight;
        // crop fills the area and lets the long side overflow; the other types fit inside it
        if (wider == (canvasType == PlayerBase.SCALE_CROP)) {
            measuredHeight = availHeight;
            measuredWidth = (int) (availHeight * aspect);
        } else {
            measuredWidth = availWidth;
            measuredHeight = (int) (availWidth / aspect);
        }
    }
}
