/*
 * Holds the playback state shared by the player's parts: an ordered video list with a cursor
 * index, the current and override video, the last play result, and two media item lists. It joins
 * a mediator as a colleague and returns itself when asked for the play_PlayData service, so other
 * parts reach it through provideService; it ignores messages. Video navigation moves currentIndex
 * through videoList and undoes the move when it would leave the list. Related-item navigation
 * finds the active video by id in relatedItems. Each page loaded by its PlayListController copies
 * a non-empty play list into relatedItems.
 */
package app.zalrezo;

import android.text.TextUtils;

import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.ProviderType;
import com.kg.v1.player.model.VideoModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tv.yixia.component.third.net.model.NetException;

import mediator.Mediator;
import mediator.MediatorColleague;
import mediator.MediatorMessage;

import app.AppContext;
import app.db2.VideoRecordModel;
import app.playback.PlayResult;
import app.playlist.PlayListController;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class PlayDataCenter extends MediatorColleague {
    /**
     * -1 means no position. setCurrentVideo and setVideoList recompute it with indexOf, which also
     * gives -1 when the current video is not in the list.
     */
    public int currentIndex = -1;
    /**
     * reset and resetForNewIntent set this to null and setVideoList recreates it, so readers check
     * for null.
     */
    public List<VideoModel> videoList = new LinkedList<VideoModel>();
    public VideoModel currentVideo;
    public PlayResult playerInfo;
    /**
     * reset and resetForNewIntent set this to null; addMediaItems recreates it on its next call.
     */
    public List<BbMediaItem> mediaItems = new LinkedList<>();
    /**
     * Never reassigned, only emptied or refilled, so references from getRelatedItems stay attached
     * to the live list.
     */
    public List<BbMediaItem> relatedItems = new LinkedList<>();

    public static final int PAGE_SIZE = 20;

    public PlayListController mediaLoader;
    /**
     * When set, getActiveVideo returns it instead of currentVideo; setCurrentVideo clears it.
     */
    public VideoModel overrideVideo;

    public PlayDataCenter(Mediator mediator) {
        super(mediator);
        mediaLoader = new PlayListController();
        // The listener is registered at construction, so every play list load from this loader
        // refreshes relatedItems.
        mediaLoader.addCallback(new MediaLoaderListener());
    }

    /**
     * Asks the mediator for the play_pageDef provider and falls back to 0 when the answer is
     * missing or not an Integer.
     */
    private int readPageDef() {

        Object pageDefObj = requestProvider(ProviderType.play_pageDef);
        if (pageDefObj instanceof Integer) {
            return ((Integer) pageDefObj).intValue();
        }

        return 0;
    }

    /**
     * A null or empty play list leaves relatedItems as it was instead of clearing it; otherwise
     * setRelatedItems replaces its contents.
     */
    public void syncMediaItems() {

        List<BbMediaItem> items = mediaLoader.getPlayList();

        if (items == null || items.isEmpty()) {
            return;
        }

        setRelatedItems(items);
    }

    @Override
    public void onMessage(EventMessageType eventType, MediatorMessage message) {
        //ignored
    }

    @Override
    public Object provideService(ProviderType providerType) {

        // Only the play_PlayData request is answered, with this instance; every other type gets
        // null.
        if(ProviderType.play_PlayData == providerType){
            return this;
        }

        return null;
    }

    /**
     * Drops all state, including currentVideo, the index and the play result. videoList and
     * mediaItems become null, while relatedItems is only emptied.
     */
    public void reset() {

        if (DebugLog.isDebug()) {
            DebugLog.d(PlayDataCenter.class.getSimpleName(), "player data center reset");
        }

        currentVideo = null;
        currentIndex = -1;
        playerInfo = null;
        mediaItems = null;
        if (videoList != null) {
            videoList.clear();
            videoList = null;
        }
        relatedItems.clear();
    }

    /**
     * Keeps currentVideo, currentIndex and playerInfo, so the playing video survives a new intent;
     * only the list data is dropped.
     */
    public void resetForNewIntent() {
        if (DebugLog.isDebug()) {
            DebugLog.d(PlayDataCenter.class.getSimpleName(), "player data center reset for new intent");
        }
        mediaItems = null;
        if (videoList != null) {
            videoList.clear();
            videoList = null;
        }
        relatedItems.clear();
    }

    public void consumeAutoPlayAd() {
        // Checks currentVideo only, ignoring any override video, and acts only on an ADVideo.
        if (currentVideo != null && currentVideo.getVideoType() == VideoType.ADVideo) {
            currentVideo.setIsConsumeAutoPlayAd();
        }
    }

    public void clearRelatedItems() {
        relatedItems.clear();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public List<VideoModel> getVideoList() {
        return videoList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public VideoModel getActiveVideo() {
        // The override wins, so names, watch counts, local checks and related navigation follow
        // it, while the ad checks read currentVideo.
        return overrideVideo != null ? overrideVideo : currentVideo;
    }

    public List<BbMediaItem> getMediaItems() {
        return mediaItems;
    }

    /**
     * Moves the cursor forward and returns the video there; a step past the end is undone and null
     * returned. Example: size 3, index 2 becomes 3, is out of range, goes back to 2, and the
     * result is null.
     */
    public VideoModel getNextVideo() {
        if (videoList != null) {
            DebugLog.d("PlayDataCenter", "getNextVideo : " + currentIndex + " == " + videoList.size());
            currentIndex++;
            if (currentIndex >= 0 && currentIndex < videoList.size()) {
                return videoList.get(currentIndex);
            } else {
                currentIndex--;
                return null;
            }
        }
        return null;
    }

    public VideoModel getCurrentVideo() {
        return currentVideo;
    }

    public PlayListController getMediaLoader() {
        return mediaLoader;
    }

    public PlayResult getPlayerInfo() {
        return playerInfo;
    }

    public List<BbMediaItem> getRelatedItems() {
        return relatedItems;
    }

    /**
     * 如果不对，返回null
     */
    public VideoModel getPreviousVideo() {
        // Mirrors getNextVideo backwards: from index 0 the cursor moves to -1, is restored to 0,
        // and the result is null.
        if (videoList != null) {
            currentIndex--;
            if (currentIndex >= 0 && currentIndex < videoList.size()) {
                return videoList.get(currentIndex);
            } else {
                currentIndex++;
                return null;
            }
        }

        return null;
    }

    /**
     * Falls back to the localized local_video string only for a LocalVideo with an empty name. Any
     * other missing name, or no video at all, gives an empty string, never null.
     */
    public String getVideoName() {
        VideoModel currentVideo = getActiveVideo();
        String videoName = null;
        if (currentVideo != null) {
            videoName = currentVideo.getVideoName();
            if (TextUtils.isEmpty(videoName)) {
                if (currentVideo.getVideoType() == VideoType.LocalVideo) {
                    videoName = AppContext.getContext().getString(R.string.local_video);
                }
            }
        }

        return videoName == null ? "" : videoName;
    }

    /**
     * Returns the active video's watch count text, or an empty string when there is no video or no
     * count.
     */
    public String getWatchCountText() {
        VideoModel currentVideo = getActiveVideo();
        String videoName = null;
        if (currentVideo != null) {
            videoName = currentVideo.getWatchCount();
        }

        return videoName == null ? "" : videoName;
    }
    
    public boolean hasMediaItems() {
        return mediaItems != null && !mediaItems.isEmpty();
    }

    /**
     * Scans relatedItems for the first valid item whose media id equals the active video's id and
     * returns the entry after it, tagged with statistic source 22. Null items, or items without
     * basic info, are never matched, but they still occupy positions, so the neighbour is not
     * filtered. Example: ids [a, b, c] with b active gives c; with c active it gives null.
     */
    public BbMediaItem getNextRelatedItem() {
        VideoModel current = getActiveVideo();
        BbMediaItem nextItem = null;

        int size = relatedItems.size();
        BbMediaItem item;
        if (current == null) {
            return null;
        }

        for (int i = 0; i < size; i++) {
            item = relatedItems.get(i);
            if (item == null || item.getBbMediaBasic() == null) {
                continue;
            }

            if (TextUtils.equals(current.getVideoId(), item.getMediaId())) {
                if (++i < size) {
                    nextItem = relatedItems.get(i);
                    nextItem.setStatisticFromSource(22);
                }
                break;
            }
        }
        return nextItem;
    }

    /**
     * True while the cursor is before the last entry. With 3 videos, indices 0 and 1 give true and
     * 2 gives false; -1 on a non-empty list also gives true.
     */
    public boolean hasNextVideo() {
        if (videoList != null && !videoList.isEmpty()) {
            DebugLog.e("PlayDataCenter", "hasNextVideo : " + currentIndex + " == " + videoList.size());
            return currentIndex < videoList.size() - 1;
        }
        return false;
    }

    /**
     * Same scan as getNextRelatedItem, but it returns the entry before the match, tagged with
     * source 21; a match at position 0 gives null.
     */
    public BbMediaItem getPreviousRelatedItem() {

        if (relatedItems == null) {
            return null;
        }
        
        VideoModel current = getActiveVideo();
        BbMediaItem nextItem = null;

        int size = relatedItems.size();
        BbMediaItem item;
        if (current == null) {
            return null;
        }

        for (int i = 0; i < size; i++) {
            item = relatedItems.get(i);
            if (item == null || item.getBbMediaBasic() == null) {
                continue;
            }
            if (TextUtils.equals(current.getVideoId(), item.getMediaId())) {
                if (--i >= 0) {
                    nextItem = relatedItems.get(i);
                    nextItem.setStatisticFromSource(21);
                }
                break;
            }
        }

        return nextItem;
    }

    public boolean hasPreviousVideo() {
        // Depends only on the cursor: any index from 1 upward counts, without looking at
        // videoList.
        return currentIndex > 0;
    }

    public boolean isAdVideo() {
        return currentVideo != null && currentVideo.getVideoType() == VideoType.ADVideo;
    }

    /**
     * Both auto-play flags read currentVideo and are false for anything but an ADVideo.
     */
    public boolean isAutoPlayAd() {
        if (currentVideo != null && currentVideo.getVideoType() == VideoType.ADVideo) {
            return currentVideo.isIsAutoPlayAd();
        }
        return false;
    }

    public boolean isConsumeAutoPlayAd() {
        if (currentVideo != null && currentVideo.getVideoType() == VideoType.ADVideo) {
            return currentVideo.isIsConsumeAutoPlayAd();
        }
        return false;
    }
    /**
     * Local means a LocalVideo with no id, a LocalVideo with a local path, or a FriendVideo with a
     * local path; every other case, ad videos included, gives false.
     */
    public boolean isLocalVideo() {
        VideoModel videoModel = getActiveVideo();
        if (videoModel != null) {
            if (videoModel.getVideoType() == VideoType.LocalVideo && TextUtils.isEmpty(videoModel.getVideoId())) {
                return true;
            }
            if (videoModel.getVideoType() == VideoType.LocalVideo && !TextUtils.isEmpty(videoModel.getLocalVideoPath())) {
                return true;
            }
            if (videoModel.getVideoType() == VideoType.FriendVideo && !TextUtils.isEmpty(videoModel.getLocalVideoPath())) {
                return true;
            }
            if (videoModel.getVideoType() == VideoType.ADVideo) {

            }
        }
        return false;
    }

    /**
     * True only when the active video is local and the list holds exactly one entry.
     */
    public boolean isSingleLocalVideo() {
        List<VideoModel> videoModels = getVideoList();
        return isLocalVideo() && videoModels != null && videoModels.size() == 1;
    }

    /**
     * Also copies the stream's width and height onto currentVideo, so its size follows the
     * resolved play URL; a null result or URL just stores the result.
     */
    public void setPlayerInfo(PlayResult data) {
        playerInfo = data;

        if (data != null && data.getVideoPlayUrl() != null) {
            BbVideoPlayUrl playUrl = data.getVideoPlayUrl();
            if (playUrl != null && currentVideo != null) {
                currentVideo.setVideoWidth(playUrl.getWidth());
                currentVideo.setVideoHeight(playUrl.getHeight());
            }
        }
    }

    /**
     * Clears any override and derives currentIndex by an equality search; with videoList null, the
     * index keeps its old value.
     */
    public void setCurrentVideo(VideoModel videoModel) {
        currentVideo = videoModel;
        setOverrideVideo(null);
        if (currentVideo != null && videoList != null) {
            currentIndex = videoList.indexOf(currentVideo);
        }
    }

    /**
     * A null argument is ignored entirely, while an empty list clears the stored one. Entries are
     * copied into this center's own list, and currentIndex is derived again for currentVideo,
     * becoming -1 if it is no longer present.
     */
    public void setVideoList(List<VideoModel> videoList) {
        if (videoList == null) {
            return;
        }

        if (this.videoList == null) {
            this.videoList = new LinkedList<VideoModel>();
        } else {
            this.videoList.clear();
        }
        if (!videoList.isEmpty()) {
            this.videoList.addAll(videoList);
        }

        if (currentVideo != null && this.videoList != null) {
            currentIndex = this.videoList.indexOf(currentVideo);
        }
    }

    /**
     * With incremental false the contents are replaced, with true they are appended; a null
     * argument changes nothing, not even a clear.
     */
    public void addMediaItems(List<BbMediaItem> mediaItems, boolean incremental) {

        if (mediaItems == null) {
            return;
        }

        if (this.mediaItems == null) {
            this.mediaItems = new LinkedList<>();
        }

        if (!incremental) {
            this.mediaItems.clear();
        }

        this.mediaItems.addAll(mediaItems);
    }

    public void setOverrideVideo(VideoModel videoModel) {
        overrideVideo = videoModel;
    }

    /**
     * Fills the existing list in place; a null or empty argument only clears it.
     */
    public void setRelatedItems(List<BbMediaItem> relatedItems) {
        this.relatedItems.clear();
        if (relatedItems != null && !relatedItems.isEmpty()) {
            this.relatedItems.addAll(relatedItems);
        }
    }

    /**
     * With clear, the list is emptied even if the item is then rejected. An item that is null or
     * has no basic info is logged and dropped. A valid item is reported before the duplicate
     * check, so a repeat is still recorded. An equal item already present stays where it is;
     * otherwise entries with the same media id are removed and the item is appended at the end.
     */
    public void addRelatedItem(BbMediaItem item, boolean clear) {
        if (clear) {
            clearRelatedItems();
        }

        if (item == null || item.getBbMediaBasic() == null) {
            DebugLog.e("playerControlLogic", "DIRTY DATA !!!!");
            return;
        }

        reportStatistic(item);

        if (relatedItems.contains(item)) {
            return;
        }

        Iterator<BbMediaItem> iterator = relatedItems.iterator();
        BbMediaItem temp;
        while (iterator.hasNext()) {
            temp = iterator.next();
            if (TextUtils.equals(temp.getMediaId(), item.getMediaId())) {
                iterator.remove();
            }
        }
        relatedItems.add(item);
    }

    private void reportStatistic(BbMediaItem item) {
        if(item == null){
            return;
        }

        // Records the media id together with the item's statistic source.
        VideoRecordModel.save(item.getMediaId(), item.getStatisticFromSource());
    }

    /**
     * 关注
     */
    public void setTopicSubscribed(String topicId, boolean isSubscribed) {
        // Sets the subscribed flag on every related item with the given topic id; items without
        // relation data are skipped.
        if (relatedItems == null || relatedItems.isEmpty()) {
            return;
        }

        for (BbMediaItem temp : relatedItems) {
            if (temp == null || temp.getBbMediaRelation() == null) {
                continue;
            }
            if (TextUtils.equals(topicId, temp.getTopicId())) {
                temp.getBbMediaRelation().setSubscribed(isSubscribed);
            }
        }
    }

    /**
     * Connects the loader to this center: a loaded page triggers syncMediaItems, whatever its page
     * number, and load errors are ignored.
     */
    public class MediaLoaderListener implements PlayListController.PlayListCallback {

        public MediaLoaderListener() {
        }

        @Override
        public void onPlayListLoaded(List<BbMediaItem> playList, int pageNo) {
            syncMediaItems();
        }

        @Override
        public void onPlayListError(NetException exception, int pageNo) {

        }
    }
}
