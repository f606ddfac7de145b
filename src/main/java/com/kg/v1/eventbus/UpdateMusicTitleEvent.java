/*
 * An immutable pair of a music id and its updated title, both set once in the constructor.
 */
package com.kg.v1.eventbus;

/**
 * 音乐标题已更新 for the music aId.
 */
public class UpdateMusicTitleEvent {
    public final String aId;
    public final String title;

    public UpdateMusicTitleEvent(String aId, String title) {
        this.aId = aId;
        this.title = title;
    }
}
