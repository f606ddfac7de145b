/*
 * Keeps the play list shown alongside a playing video and pages it from the server.
 * setCurrentPlayVideo sets the video and topic ids that requests use. requestPlayList picks a base
 * id (the current video for both, the first item for prev, the last item for next), and
 * fetchPlayList posts it with the topic and direction. Returned items are flagged as play-list
 * data, prepended or appended to playList, and announced as a DetailPlayListVideosEvent on
 * EventBus and to every registered PlayListCallback; empty or failed responses clear the
 * more-flags or post an empty event. The shared requesting flag keeps paging requests from
 * overlapping, and onAutoPlayVideoChanged resets the list when an outside video starts.
 */
package app.playlist;

import android.text.TextUtils;

import app.api2.WebUrls.VideoApiPaths;
import app.cards.CardFeedParser;
import app.media2.MediaBundle;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.eventbus.DetailPlayListVideosEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;

public class PlayListController {

    public static int FROM_SOURCE_1 = 1;
    public static int FROM_SOURCE_2 = 2;
    public static int FROM_SOURCE_3 = 3;
    public static int FROM_SOURCE_4 = 4;
    public static int FROM_SOURCE_5 = 5;
    /** The outer square player's first load around the playing video, and its later pages. */
    public static final int REQUEST_SOURCE_INIT = 3;
    public static final int REQUEST_SOURCE_MORE = 4;

    public static final String DIRECTION_BOTH = "both";
    public static final String DIRECTION_PREV = "prev";
    public static final String DIRECTION_NEXT = "next";

    public static final String TAG = "MediaPlayListPresenter";

    /**
     * Both start true. Each turns false only when a response in its direction, or a both response,
     * brings no items, and both are reset to true whenever the list is cleared.
     */
    public boolean hasPrevMore = true;
    public boolean hasNextMore = true;
    /**
     * Set just before a request is sent and cleared in both network callbacks.
     */
    public boolean requesting = false;
    /**
     * Set true only when a both response carries a non-null but empty list; any non-empty response
     * clears it, and so does onAutoPlayVideoChanged when it clears the list.
     */
    public boolean detailPlayListFlag = false;
    public String currentPlayVideoId;
    public String currentTopicId;
    public List<BbMediaItem> playList;//当前播放列表
    public List<PlayListCallback> callbacks;
    public BbMediaItem currentPlayItem;


    public PlayListController() {
        if (playList == null) {
            playList = new ArrayList<>();
        }
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
    }


    public boolean isDetailPlayListFlag() {
        return detailPlayListFlag;
    }

    public boolean isHasNextMore() {
        return hasNextMore;
    }

    public boolean isHasPrevMore() {
        return hasPrevMore;
    }

    /**
     * Once the list has items, currentPlayVideoId must be non-null, because equals is called on
     * it.
     */
    public boolean isCurrentLastVideo() {
        if (playList == null || playList.isEmpty()) {
            return false;
        }
        return currentPlayVideoId.equals(playList.get(playList.size() - 1).getMediaId());
    }

    public boolean isPlayListEmpty() {
        DebugLog.i(TAG, "setCurrentPlayVideoId mCurrentPlayVideoId = " + currentPlayVideoId);
        return (playList == null || playList.isEmpty());
    }

    public BbMediaItem getCurrentItem() {
        return currentPlayItem;
    }

    public List<BbMediaItem> getPlayList() {
        return playList;
    }

    public void setCurrentPlayVideo(String currentPlayVideoId, String currentTopicId) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "setCurrentPlayVideoId currentPlayVideoId = " + currentPlayVideoId + " ,currentTopicId = " + currentTopicId);
        }
        this.currentPlayVideoId = currentPlayVideoId;
        this.currentTopicId = currentTopicId;
    }

    /**
     * A null item, an item loaded from this list, or the current video itself leaves the list
     * intact. Any other item empties the list and resets the flags, so the next both request
     * fetches afresh.
     */
    public void onAutoPlayVideoChanged(BbMediaItem item) {
        if (item == null) {
            return;
        }
        //如果是从playList中取出调用的更换，则不清空，
        // 否则清空操作
        if (item.isDetailPlayListData()) {
            return;
        }
        // The item's media id must be non-null here.
        if (item.getMediaId().equals(currentPlayVideoId)) {
            return;
        }
        DebugLog.i(TAG, "onAutoPerVideoPlay 清空集合");
        playList.clear();
        hasPrevMore = true;
        hasNextMore = true;
        detailPlayListFlag = false;
    }

    public void addCallback(PlayListCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        // Null callbacks and callbacks already registered are ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    private void dispatchPlayListLoaded(List<BbMediaItem> list, int fromSource) {
        for (PlayListCallback callback : callbacks) {
            callback.onPlayListLoaded(list, fromSource);
        }
    }

    private void dispatchPlayListError(NetException e, int fromSource) {
        for (PlayListCallback callback : callbacks) {
            callback.onPlayListError(e, fromSource);
        }
    }

    /**
     * Scans every item except the last for the current id, and a match yields the item after it.
     * If the current video is the last item or is absent, index stays -1 and the first item is
     * returned; for example, with [a, b, c] and current c, the result is a.
     */
    public BbMediaItem getNextPlayItem() {
        if (playList == null || playList.isEmpty()) {
            return null;
        }
        int index = -1;
        for (int i = 0; i < playList.size() - 1; i++) {
            BbMediaItem item = playList.get(i);
            if (currentPlayVideoId.equals(item.getMediaId())) {
                index = i + 1;
                break;
            }
        }
        if (index == -1) {
            return playList.get(0);
        }
        if (index > -1 && index < playList.size()) {
            return playList.get(index);
        }
        return null;
    }

    /**
     * Linear scan by media id; videoId must be non-null.
     */
    public boolean isNewPlayVideo(String videoId) {
        boolean isNew = true;
        for (BbMediaItem mediaEntity : playList) {
            if (videoId.equals(mediaEntity.getMediaId())) {
                isNew = false;
                break;
            }
        }
        return isNew;
    }

    /**
     * Prev and next need an edge item, so they do nothing on an empty list. Any other direction
     * value, including both, pages around the current video id.
     */
    public void requestPlayList(String direction, int fromSource) {
        DebugLog.i(TAG, "requestPlayListVideo fromSource = " + fromSource);
        if (DIRECTION_PREV.equals(direction)) {
            if (playList == null || playList.isEmpty()) {
                return;
            }
            BbMediaItem item = playList.get(0);
            fetchPlayList(item.getMediaId(), currentTopicId, direction, fromSource);
        } else if (DIRECTION_NEXT.equals(direction)) {
            if (playList == null || playList.isEmpty()) {
                return;
            }
            BbMediaItem item = playList.get(playList.size() - 1);
            fetchPlayList(item.getMediaId(), currentTopicId, direction, fromSource);
        } else {
            fetchPlayList(currentPlayVideoId, currentTopicId, direction, fromSource);
        }
    }


    private void fetchPlayList(String basePlayVideoId, String topicId, final String direction, final int fromSource) {
        // Stops when there is no topic, or when a request is in flight and this one pages prev or
        // next or has no base id. A both request with a base id goes ahead even while another one
        // is running.
        if ((requesting && (!DIRECTION_BOTH.equals(direction) || TextUtils.isEmpty(basePlayVideoId))) || TextUtils.isEmpty(topicId)) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "requestPlayListVideo fromSource = " + fromSource + " , basePlayVideoId = " + basePlayVideoId + " ,topicId = " + topicId + " ,direction = " + direction);
        }
        if (DIRECTION_BOTH.equals(direction)) {
            //当前视频已在播放列表中时，直接使用现有集合
            if (!isNewPlayVideo(basePlayVideoId)) {
                DetailPlayListVideosEvent event1 = new DetailPlayListVideosEvent(currentPlayVideoId, playList, false, true);
                if (currentPlayItem != null) {
                    event1.setPlayListInfo(currentPlayItem);
                }
                if (fromSource == FROM_SOURCE_2) {
                    event1.setDetailBothIgnore(true);
                }
                EventBus.getDefault().post(event1);
                return;
            }
            DebugLog.i(TAG, "isNewPlayVideo 清空集合");
            // A new video rebuilds the list from scratch, and both paging directions reopen.
            playList.clear();
            hasPrevMore = true;
            hasNextMore = true;
        }
        // Set only after the both short-circuit above, so reusing the current list never leaves
        // requesting stuck true.
        requesting = true;

        HashMap<String, Object> map = new HashMap<>();
        map.put("videoId", basePlayVideoId);
        map.put("topicId", topicId);
        map.put("direction", direction);
        PostRequest request =
                NetGo.post(VideoApiPaths.bodanPlay).addObjectParams(map);
        request.requestType(0);
        request.enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                MediaBundle mediaBundle = CardFeedParser.parseDataBean(response.getBody());
                if (mediaBundle != null) {
                    // Replaced on every parsed response, even with null, so the later events carry
                    // the latest play-list info.
                    currentPlayItem = mediaBundle.getBodanMedia();
                    List<BbMediaItem> list = mediaBundle.getMedias();
                    if (list != null && !list.isEmpty()) {
                        DebugLog.i(TAG, "onSuccess 获取到数据 = " + list.size());
                        for (BbMediaItem item : list) {
                            if (currentPlayItem != null) {
                                // Each item records the play list's media id as its broadcast
                                // order id. The data flag set below is what onAutoPlayVideoChanged
                                // checks to keep the list.
                                item.setBroadcastOrderId(currentPlayItem.getMediaId());
                            }
                            item.setDetailPlayListData(true);
                        }

                        detailPlayListFlag = false;
                        if (DIRECTION_PREV.equals(direction)) {
                            // A prev page goes in front of the list with its order kept. The event
                            // carries only this new page, not the whole list.
                            playList.addAll(0, list);
                            DetailPlayListVideosEvent event1 = new DetailPlayListVideosEvent(currentPlayVideoId, list, true, false);
                            if (currentPlayItem != null) {
                                event1.setPlayListInfo(currentPlayItem);
                            }
                            event1.setRequestDirection(direction);
                            EventBus.getDefault().post(event1);
                        } else {
                            // Next and both pages are appended. The event's last argument is true
                            // only for both.
                            playList.addAll(list);
                            DetailPlayListVideosEvent event2 = new DetailPlayListVideosEvent(currentPlayVideoId, list, false, DIRECTION_BOTH.equals(direction));
                            if (currentPlayItem != null) {
                                event2.setPlayListInfo(currentPlayItem);
                            }
                            event2.setRequestDirection(direction);
                            EventBus.getDefault().post(event2);
                        }
                        dispatchPlayListLoaded(list, fromSource);
                    } else {
                        // An empty or null page ends paging in its own direction; a both request
                        // ends paging in both directions.
                        if (DIRECTION_PREV.equals(direction)) {
                            hasPrevMore = false;
                        } else if (DIRECTION_NEXT.equals(direction)) {
                            hasNextMore = false;
                        } else {
                            // Only a non-null empty list marks the flag; a null list leaves it
                            // false.
                            if (list != null) {
                                detailPlayListFlag = true;
                            }
                            hasPrevMore = false;
                            hasNextMore = false;
                        }

                        //播放列表为空时，发送无数据的事件
                        if (playList.isEmpty()) {
                            DetailPlayListVideosEvent event3 = new DetailPlayListVideosEvent(currentPlayVideoId, null, false, DIRECTION_BOTH.equals(direction));
                            if (currentPlayItem != null) {
                                event3.setPlayListInfo(currentPlayItem);
                            }
                            event3.setRequestDirection(direction);
                            EventBus.getDefault().post(event3);
                        }
                        // Callbacks get an error with a null exception even though the response
                        // parsed, which tells them no items came back.
                        dispatchPlayListError(null, fromSource);
                    }
                } else {
                    // An unparsable body posts an empty event without play-list info and leaves
                    // the list and its flags unchanged.
                    DetailPlayListVideosEvent event = new DetailPlayListVideosEvent(currentPlayVideoId, null, false, DIRECTION_BOTH.equals(direction));
                    EventBus.getDefault().post(event);
                    dispatchPlayListError(null, fromSource);
                }
                requesting = false;
            }

            @Override
            public void onFailure(NetException exception) {
                // A network failure leaves the list and flags unchanged; only the empty event and
                // the callback error go out.
                DetailPlayListVideosEvent event = new DetailPlayListVideosEvent(currentPlayVideoId, null, false, DIRECTION_BOTH.equals(direction));
                EventBus.getDefault().post(event);
                dispatchPlayListError(exception, fromSource);
                requesting = false;
            }
        });
    }


    /**
     * Callbacks receive only the newly loaded page and the fromSource given to requestPlayList. A
     * null exception in onPlayListError means the server answered without usable items.
     */
    public interface PlayListCallback {
        void onPlayListLoaded(List<BbMediaItem> list, int fromSource);

        void onPlayListError(NetException exception, int fromSource);
    }

}
