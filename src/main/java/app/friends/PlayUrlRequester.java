/*
 * Posts a video's ids to a video-info endpoint and, when the reply arrives, parses the first media
 * item from it and attaches it to the matching card in a feed list, then redraws that card.
 * requestPlayUrl builds the request, tags it by list position and enqueues a PlayUrlCallback
 * carrying the entity, adapter, list view and position. The callback does the work on success; on
 * failure it logs only when debug logging is on.
 */
package app.friends;

import android.text.TextUtils;

import app.card.click.CardAdapter;
import cardbase.CardItemHolder;
import app.cards.CardFeedParser;
import app.follow.CardViewFinder;
import app.userhome2.SafeMessageHandler;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.recyclerview.LRecyclerView;
import com.kg.v1.card.CardDataItemForMain;
import com.yixia.upload.entities.VSUploadEntity;

import java.util.HashMap;
import java.util.Map;

import app.api2.WebUrls;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;

public class PlayUrlRequester {
    public static final String TAG_PLAY_URL = "tag_requestvideoplayurl";

    /**
     * 获取播放地址
     */
    public static void requestPlayUrl(VSUploadEntity entity, CardAdapter adapter, LRecyclerView recyclerView, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("videoIds", entity.getVideoIds());

        PostRequest request = NetGo.post(WebUrls.VideoApiPaths.videoInfos)
                .addObjectParams(map);
        // The tag joins the fixed prefix with the position, e.g. position 3 gives
        // tag_requestvideoplayurl3, so requests for different positions carry different tags.
        request = request.tag(TAG_PLAY_URL + position);
        request = request.requestType(0);
        request.enqueue(new PlayUrlCallback(entity, adapter, recyclerView, position));
    }


    public static class PlayUrlCallback extends StringCallback {
        public VSUploadEntity entity;
        public CardAdapter adapter;
        public LRecyclerView recyclerView;
        public int position;

        /**
         * With only the entity, recyclerView stays null, so onSuccess returns before parsing
         * anything; the two-argument form behaves the same way.
         */
        public PlayUrlCallback(VSUploadEntity entity) {
            this.entity = entity;
        }

        public PlayUrlCallback(VSUploadEntity entity, CardAdapter adapter) {
            this.entity = entity;
            this.adapter = adapter;
        }

        public PlayUrlCallback(VSUploadEntity entity, CardAdapter adapter, LRecyclerView recyclerView, int position) {
            this.entity = entity;
            this.adapter = adapter;
            this.recyclerView = recyclerView;
            this.position = position;
        }

        @Override
        public void onFailure(NetException e) {
            if (DebugLog.isDebug()) {
                DebugLog.d("Test===", "onFailure" + e.toString());
            }
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            if (DebugLog.isDebug()) {
                DebugLog.d("Test===", "onSuccess" + response);
            }
            // Stops when no list view was given or SafeMessageHandler reports its context's owner
            // as not alive, so no card is changed after that.
            if (recyclerView == null || !SafeMessageHandler.isOwnerAlive(recyclerView.getContext())) {
                return;
            }
            BbMediaItem media = CardFeedParser.parseFirstMediaItem(response == null ? null : response.getBody());
            CardDataItemForMain card = (adapter != null ?
                    adapter.findItemById("file://" + entity.getId()) : null);
            // A media item with an empty media id is dropped just as a missing one is.
            if (card != null && media != null && !TextUtils.isEmpty(media.getMediaId())) {
                // The list position is stored on the media item before it is placed on the card.
                media.setStatisticFromSource(position);
                card.setMediaItem(media);
                // If the card's holder is found in the list it is rebound at once; otherwise the
                // adapter is told the card's index changed.
                CardItemHolder holder = CardViewFinder.findCardView(recyclerView, card);
                if (holder != null) {
                    holder.bindData(card);
                } else {
                    adapter.notifyItemChanged(adapter.getItems().indexOf(card));
                }
            }
        }
    }
}
