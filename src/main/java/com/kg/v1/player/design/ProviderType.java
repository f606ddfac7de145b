package com.kg.v1.player.design;

/**
 * 播放器扩展数据提供者
 */
public enum ProviderType {
    /**
     * Reordering these constants changes their ordinal values and compareTo order.
     */
    play_PlayData, //播放数据提供者
    play_videoView,//播放view相关的提供者
    play_controller, //播放控制器
    play_style,      //渲染方式
    play_pageDef,      //播放页面
    play_pageDef_tab,      //播放页面（tab）
    play_viewStatus    //视图状态
    ;
}
