/*
 * Collects the settings for one video publish from an Intent's extras into public fields, which
 * PublisherImpl.uploadVideo reads through the getters to fill the upload entity. A null Intent
 * keeps the field initializers' defaults, while missing extras get the default passed to each
 * Intent getter, so the two cases can give different values. The location is kept only when
 * isValid finds both a video path and a cover path.
 */
package publish;

import android.content.Intent;
import android.text.TextUtils;

import com.yixia.upload.entities.VSLocationEntity;

public class PublishParams {

    public String cover;

    public String video;

    public String audioId;

    public String firstMusicName;

    public String firstMusicCover;

    public String launch;

    public String videosSource;

    /**
     * Source is 1 both without an Intent and when the source extra is absent.
     */
    public int source = 1;

    /**
     * The -1 defaults for width, height and duration survive only a null Intent; with an Intent,
     * an absent extra yields 0 instead.
     */
    public int width = -1;

    public int height = -1;

    public long duration = -1;

    public String vsCode;

    public String vsName;

    public String pkgName;

    public String followVideo;

    public String templateId;

    public String filter;

    public String effects;

    public String title;

    public String draftId;

    public String topicId;

    public String bfId;

    public String topicNewName;

    /**
     * publicStatus is 0 without an Intent but 2 when the Intent lacks the extra.
     */
    public int publicStatus;

    /**
     * Null when there is no Intent, or when the constructor finds video or cover empty.
     */
    public VSLocationEntity location;

    public PublishParams(Intent intent) {
        // With no Intent every string and the location stay null and the numeric fields keep their
        // initializers.
        if (intent == null) {
            return;
        }
        this.cover = intent.getStringExtra("cover");
        this.video = intent.getStringExtra("video");
        this.audioId = intent.getStringExtra("audioId");
        this.firstMusicName = intent.getStringExtra("firstMusicName");
        this.firstMusicCover = intent.getStringExtra("firstMusicCover");
        this.launch = intent.getStringExtra("launch");
        this.videosSource = intent.getStringExtra("videosSource");
        this.source = intent.getIntExtra("source", 1);
        this.width = intent.getIntExtra("width", 0);
        this.height = intent.getIntExtra("height", 0);
        // Duration arrives as a float extra and the cast truncates it, so 12.9 becomes 12.
        this.duration = (long) intent.getFloatExtra("duration", 0);
        this.vsCode = intent.getStringExtra("vsCode");
        this.vsName = intent.getStringExtra("vsName");
        this.pkgName = intent.getStringExtra("pkgName");
        this.followVideo = intent.getStringExtra("followVideo");
        this.templateId = intent.getStringExtra("templateId");
        this.filter = intent.getStringExtra("filter");
        this.effects = intent.getStringExtra("effects");
        this.title = intent.getStringExtra("title");
        this.draftId = intent.getStringExtra("draftId");
        this.topicId = intent.getStringExtra("topicId");
        this.bfId = intent.getStringExtra("bfId");
        this.topicNewName = intent.getStringExtra("topicNewName");
        this.publicStatus = intent.getIntExtra("publicStatus", 2);
        // Absent location extras give a null text and zero accuracy, latitude and longitude, so
        // this entity is always built before the check below decides whether to keep it.
        this.location = new VSLocationEntity()
                .setLocationText(intent.getStringExtra("locationText"))
                .setAccuracy(intent.getFloatExtra("locationAccuracy", 0))
                .setLatitude(intent.getDoubleExtra("locationLatitude", 0))
                .setLongitude(intent.getDoubleExtra("locationLongitude", 0));
        // Drops the location when video or cover is empty; the check looks at the media paths, not
        // at the coordinates.
        if (!isValid()) {
            location = null;
        }
    }

    public String getAudioId() {
        return audioId;
    }

    public String getBfId() {
        return bfId;
    }

    public String getCover() {
        return cover;
    }

    public String getDraftId() {
        return draftId;
    }

    public long getDuration() {
        return duration;
    }

    public String getEffects() {
        return effects;
    }

    public String getFilter() {
        return filter;
    }

    public String getFollowVideo() {
        return followVideo;
    }

    public int getHeight() {
        return height;
    }

    public String getLaunch() {
        return launch;
    }

    public VSLocationEntity getLocation() {
        return location;
    }

    public String getFirstMusicCover() {
        return firstMusicCover;
    }

    public String getFirstMusicName() {
        return firstMusicName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getSource() {
        return source;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicNewName() {
        return topicNewName;
    }

    public int getPublicStatus() {
        return publicStatus;
    }

    public String getVideo() {
        return video;
    }

    public String getVideosSource() {
        return videosSource;
    }

    public String getVsCode() {
        return vsCode;
    }

    public String getVsName() {
        return vsName;
    }

    public int getWidth() {
        return width;
    }

    /**
     * TextUtils.isEmpty counts both null and an empty string as empty, so a missing video or cover
     * extra fails this check.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(video) && !TextUtils.isEmpty(cover);
    }
}
