/*
 * Gives the recorder's screens typed calls for moving between its steps, each bound to a target
 * screen's path, with its arguments passed under the named keys. toEdit, toSchoolEdit, openEditor
 * and openSchoolEditor name the same path and the same two keys, so the editor gets the same
 * inputs whichever one is called. toPublish and commitNormal share the publish path in the same
 * way. startMarkUser also passes the tag list and takes the media before the record. Each call
 * returns a RouterCall rather than opening the screen itself.
 */
package com.yixia.mprecord.common;

import com.yixia.annotation.router.RouteParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.bean.record.MpRecord;
import com.yixia.bean.record.TagList;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.router.call.RouterCall;

/**
 * Routes between the recorder's steps, each taking the record and its media: on to the editor
 * (which reads the stored "isSchool" switch itself), to the publish screen, or to the daily (school)
 * publish screen.
 */
public interface MarkUserRouter {

    @RouterPath(path = "MpRecordEditVideoActivity")
    RouterCall toEdit(@RouteParam("extra_record") MpRecord record, @RouteParam("extra_media_object") MpRecordMedia media);

    @RouterPath(path = "MpRecordEditVideoActivity")
    RouterCall toSchoolEdit(@RouteParam("extra_record") MpRecord record, @RouteParam("extra_media_object") MpRecordMedia media);

    @RouterPath(path = "MpRecordEditVideoActivity")
    RouterCall openEditor(@RouteParam("extra_record") MpRecord record, @RouteParam("extra_media_object") MpRecordMedia media);

    @RouterPath(path = "MpRecordEditVideoActivity")
    RouterCall openSchoolEditor(@RouteParam("extra_record") MpRecord record, @RouteParam("extra_media_object") MpRecordMedia media);

    @RouterPath(path = "MpRecordPublishActivity")
    RouterCall toPublish(@RouteParam("extra_record") MpRecord record, @RouteParam("extra_media_object") MpRecordMedia media);

    @RouterPath(path = "MpRecordPublishActivity")
    RouterCall commitNormal(@RouteParam("extra_record") MpRecord record, @RouteParam("extra_media_object") MpRecordMedia media);

    @RouterPath(path = "MarkUserActivity")
    RouterCall startMarkUser(@RouteParam("extra_media_object") MpRecordMedia media, @RouteParam("extra_record") MpRecord record, @RouteParam("extra_taglist") TagList tagList);

    @RouterPath(path = "DailyPublishActivity")
    RouterCall commitSchool(@RouteParam("extra_record") MpRecord record, @RouteParam("extra_media_object") MpRecordMedia media);
}
