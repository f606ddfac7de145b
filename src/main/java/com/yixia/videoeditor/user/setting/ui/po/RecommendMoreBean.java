package com.yixia.videoeditor.user.setting.ui.po;

/** The "more" row under the recommended users: its title. */
public class RecommendMoreBean {
    public String title;
}
