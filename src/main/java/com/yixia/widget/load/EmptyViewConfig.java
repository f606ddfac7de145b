/*
 * Plain holder of an icon resource id, three texts, their show flags and a click listener.
 * LoadingView reads these when it draws a state. It acts on nothing itself, so edits take effect
 * only at LoadingView's next show call.
 */
package com.yixia.widget.load;

import android.view.View;

/**
 * What one state of a {@link LoadingView} shows: an icon, a title, a subtitle and a tappable
 * description line, each shown only when its flag is set.
 */
public class EmptyViewConfig {

    /**
     * Drawable resource id; the default 0 means no icon, as LoadingView hides the icon view for
     * it.
     */
    private int icon;
    private String title;
    private String subTitle;
    private String desc;
    /**
     * The flags start false, so a fresh config shows no text until they are set; LoadingView also
     * hides a line whose text is null even when its flag is on.
     */
    private boolean showTitle;
    private boolean showSubTitle;
    private boolean showDesc;
    private View.OnClickListener descOnClickListener;

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowSubTitle(boolean showSubTitle) {
        this.showSubTitle = showSubTitle;
    }

    public boolean isShowSubTitle() {
        return showSubTitle;
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    public boolean isShowDesc() {
        return showDesc;
    }

    public void setDescOnClickListener(View.OnClickListener descOnClickListener) {
        this.descOnClickListener = descOnClickListener;
    }

    public View.OnClickListener getDescOnClickListener() {
        return descOnClickListener;
    }
}
