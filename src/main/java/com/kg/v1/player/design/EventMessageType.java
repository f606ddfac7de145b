package com.kg.v1.player.design;

/**
 * Reordering these constants changes ordinal() and compareTo results, and renaming one breaks
 * every reference to it. New types go at the end, before the closing semicolon.
 */
public enum EventMessageType {
    data_onGetPlayListData, //获取到播放数据，处理播放问题
    data_onVideoDataUpdate, //当前播放数据有更新

    ui_onTipLayerShow,//tipLayer展示
    ui_onTipLayerHide,//tipLayer隐藏

    user_playNext,//用户选择播放下一个视频
    user_playPrevious,//用户选择播放上一个视频
    user_keyBack,//返回按钮
    user_toggleScreen,//用户切换横竖屏
    user_double_click,//双击事件
    user_playNewVideoFromOnNewIntent,//从onNewIntent得到新视频的播放通知
    user_performSingleTapEvent,//单击事件
    user_performLongPressEvent,//长按事件
    user_changePlayerViewStatus,//改变播放器视图呈现状态
    user_click_retry_play, //用户点击重试
    user_click_reload_play,//用户点击重新加载按钮，比如用户选择开始播放
    user_click_stop_play,//用户点击暂停按钮
    auto_play_next, //播放自动下一个
    user_click_play_next,//用户点击播放下一个
    auto_play_next_condition_change,//播放自动下一个， 条件变化

    play_special_video,//播放特殊视频

    user_changeToFloatPlay,  //切换到小窗口播放
    cut_play_video,         //用户预播放下一个视频
    user_click_free_flow,    //点击免流播放
    outer_generalChannel,    //外部通道消息

    user_VoiceKeyEvent,     //声音按钮按下事件

    show_player_interactive_layer, //显示播放器互动弹层
    bind_player_interactive_data, //绑定播放器互动数据
    show_player_comment_layer,//显示播放器评论弹层
    request_auto_play_next,//请求自动播放 下一个视频
    request_play_date_load_success,//播放器数据加载成功

    play_condition_changed_share_tips,//动态分享变成热门分享时，代替分享的toast提示
    player_recycle_play,              //播放器进行重新加载播放
    player_seek_start_render,        //拖动播放期间出现严重卡顿，之后重新开始播放

    comment_support_action,          //点赞后的数字动画

    card_banner_request_finish,     //卡片banner请求完成
    card_banner_can_display,
    card_banner_Hide,
    display_window_list_ad_can_display,//插屏广告已经准备好了，可以展示了

    check_play_view_status ,        //改变当前播放视图展示状态

    card_banner_task_redPacket_display,   //任务红包引导展示
    execute_preCacheVideo,         //预加载视频数据
    /**
     * The lone semicolon ends the constant list, so the last entry can keep its trailing comma.
     */
    ;

}
