package com.yixia.mprecord.record.manager;

import com.yixia.base.ContextBootstrap;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What one recording consists of: its parts (each press of the record button, or an imported photo or
 * video) in the app's "Record" folder, named after the recording, and the files its edit writes
 * (key.mp4, or key.jpg for photos). mSize is the screen layout picked on the recorder (3 when none
 * applies); mStartTime/mEndTime the trimmed span in seconds, duration the edited length in ms, flip 1
 * for a mirrored (front camera) picture. Passed between screens as the "extra_media_object" extra.
 */
public class MpRecordMedia implements Serializable {

    /** One recorded piece: its file and length in ms; remove marks it for the next delete tap. */
    public static class MediaPart implements Serializable {
        public int index;
        public String mediaPath;
        public int duration;
        public boolean remove;
    }

    public final List<MediaPart> mediaList = new ArrayList<>();
    public int mSize;
    public float mStartTime;
    public float mEndTime;
    public int duration;
    public int flip;
    public int videoWidth;
    public int videoHeight;
    public int mVideoRotation;
    /** What was made: 1 a photo, 2 a video, 3 several photos. */
    public int recordType;
    /** The edited output's size (the cover's frame size when its media info cannot be read). */
    public int mediaWidth;
    public int mediaHeight;
    /** The cover: an image, or the video it is taken from until publish extracts one. */
    public String coverPath;
    /** What the publish page adds: the place, the text, the marked users ("||"-joined), the shares. */
    public com.yixia.bean.map.MpPoiBean location;
    public String desc;
    public String tag;
    public boolean isWeiboSelected;
    public boolean isWxSelected;

    private final String key = String.valueOf(System.currentTimeMillis());
    private String outputDirectory;

    private String outputDirectory() {
        if (outputDirectory == null) {
            File dir = new File(ContextBootstrap.getContext().getFilesDir(), "Record");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot make " + dir);
            }
            outputDirectory = dir.getAbsolutePath();
        }
        return outputDirectory;
    }

    /** A new part (index, file extension such as ".mp4") added after the others. */
    public MediaPart buildMediaPart(int index, String ext) {
        MediaPart part = new MediaPart();
        part.index = index;
        part.mediaPath = new File(outputDirectory(), key + "_" + index + ext).getAbsolutePath();
        mediaList.add(part);
        return part;
    }

    /** The part of a photo recording: as buildMediaPart, for the picture file. */
    public MediaPart buildPathPhoto(int index, String ext) {
        return buildMediaPart(index, ext);
    }

    /** Takes the part out, and its file with it when deleteFile. */
    public void removePart(MediaPart part, boolean deleteFile) {
        mediaList.remove(part);
        if (deleteFile && part.mediaPath != null) {
            new File(part.mediaPath).delete();
        }
    }

    /** The recorded length in ms: the parts' lengths together. */
    public int getDuration() {
        int total = 0;
        for (MediaPart part : mediaList) {
            total += part.duration;
        }
        return total;
    }

    public String getOutputVideoPath() {
        return new File(outputDirectory(), key + ".mp4").getAbsolutePath();
    }

    public String getOutputImgPath() {
        return new File(outputDirectory(), key + ".jpg").getAbsolutePath();
    }
}
