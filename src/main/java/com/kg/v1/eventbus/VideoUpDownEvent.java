/*
 * Describes an operation code applied to either one video id or a list of ids, plus a source code
 * and an optional user id. Each constructor fills only the id form it takes, so one of videoId and
 * videoIds is always null. source is -1 for the single-id form, 3 for the list form, and taken
 * from the caller otherwise.
 */
package com.kg.v1.eventbus;

import java.util.List;

public class VideoUpDownEvent {


    public int op;
    public String videoId;
    public String uid;
    public List<String> videoIds;
    public int source = -1;

    public VideoUpDownEvent(String videoId, int op) {
        this.videoId = videoId;
        this.op = op;
        this.source = -1;
    }

    public int getOp() {
        return op;
    }

    public String getUid() {
        return uid;
    }

    public String getVideoId() {
        return videoId;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }

    public VideoUpDownEvent(List<String> videoIds, int op) {
        this.videoIds = videoIds;
        this.op = op;
        this.source = 3;
    }

    public VideoUpDownEvent(String v, int op, int source) {
        this.videoId = v;
        this.op = op;
        this.source = source;
    }

    public VideoUpDownEvent(String v, int op, int source, String uid) {
        this.videoId = v;
        this.op = op;
        this.source = source;
        this.uid = uid;

    }
}
