package com.yixia.videoeditor.user.setting.ui.po;

/** The title row over the recommended users. */
public class RecommendTitleBean {
    public String title;
}
