/*
 * Parses a fixed recommendation-feed JSON string into ServerResult<RecommendFeed> using the Gson
 * from GsonWrapper. It checks the page token, both media, the chosen play URL, the featured
 * comment and the debug reason, then wraps each media in a SimplifySquarePlay1 card. The first
 * media lists an H265 and an H264 address, and the H264 one is expected. The second has only an
 * FLV address, and that one is expected.
 */
package app.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.ServerResult;

import app.media2.RecommendFeed;

import com.google.gson.reflect.TypeToken;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.yixia.component.third.net.utils.GsonWrapper;

/**
 * A recommendation feed page, as the server sends it, reads into the media, play-url, comment and
 * reason models with the app's own Gson, and its media become cards.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJsonTest {

    /**
     * Holds two media: v1 with two play URLs and one comment, and v2 with a single flv URL. debug
     * holds one reason, for v2.
     */
    private static final String FEED = "{\"code\":\"A0000\",\"data\":{"
            + "\"pageToken\":\"p2\","
            + "\"debug\":[{\"videoId\":\"v2\",\"recType\":\"hot\"}],"
            + "\"medias\":["
            + "{\"videoId\":\"v1\",\"type\":1,\"basic\":{\"videoId\":\"v1\",\"title\":\"第一条\"},"
            + " \"video\":{\"playUrl\":["
            + "   {\"url\":\"http://cdn/v1.h265.mp4\",\"format\":\"mp4\",\"videoCodeType\":\"H265\",\"width\":1280,\"height\":720,\"fileSize\":2048},"
            + "   {\"url\":\"http://cdn/v1.h264.mp4\",\"url2\":\"http://bak/v1.h264.mp4\",\"format\":\"mp4\",\"videoCodeType\":\"H264\",\"width\":640,\"height\":360,\"fileSize\":1024,\"timeout\":300}]},"
            + " \"comment\":[{\"cmtId\":\"c1\",\"comment\":\"好看\",\"up\":7,\"isUp\":1,\"isDel\":0,\"nickName\":\"小明\"}]},"
            + "{\"videoId\":\"v2\",\"type\":1,\"basic\":{\"videoId\":\"v2\",\"title\":\"第二条\"},"
            + " \"video\":{\"playUrl\":[{\"url\":\"http://cdn/v2.flv\",\"format\":\"flv\",\"videoCodeType\":\"H264\"}]}}"
            + "]}}";

    @Test
    public void feedPageReadsIntoMediaCards() {
        // An anonymous TypeToken subclass keeps the generic ServerResult<RecommendFeed> type,
        // which a plain class literal would lose.
        ServerResult<RecommendFeed> result = GsonWrapper.buildGson().fromJson(FEED,
                new TypeToken<ServerResult<RecommendFeed>>() {
                }.getType());
        assertEquals("A0000", result.code);
        RecommendFeed feed = result.data;
        assertEquals("p2", feed.getPageToken());
        assertEquals(2, feed.medias.size());

        BbMediaItem first = feed.medias.get(0);
        assertEquals("v1", first.getMediaId());
        // without an HEVC decoder or an FLV-capable player the H264 address is played
        BbVideoPlayUrl play = first.getBbVideoPlayUrl();
        // The H264 entry, second in the list, is picked, so url2, width 640, size 1024 and timeout
        // 300 all come from it.
        assertEquals("http://cdn/v1.h264.mp4", play.getUrl());
        assertEquals("http://bak/v1.h264.mp4", play.getUrl2());
        assertEquals(640, play.getWidth());
        assertEquals(1024L, play.getFileSize());
        assertEquals(300L, play.getTimeout());

        CommentBean comment = first.featuredComments.get(0);
        assertEquals("c1", comment.getCmtId());
        // The JSON field is named comment and is read here through getContent.
        assertEquals("好看", comment.getContent());
        assertEquals(7, comment.getUp());
        assertEquals("小明", comment.getNickName());

        // the second media has only an flv address: it falls back to the first entry
        assertEquals("http://cdn/v2.flv", feed.medias.get(1).getBbVideoPlayUrl().getUrl());
        assertEquals("v2", feed.getDebugReasons().get(0).getVideoId());
        // The reason keeps its source JSON, which still contains recType.
        assertTrue(feed.getDebugReasons().get(0).getJsonString().contains("\"recType\":\"hot\""));

        List<CardDataItemForMain> cards = new ArrayList<>();
        for (BbMediaItem media : feed.medias) {
            // Each media is set on a card of the same type, and the second title is read back
            // through its card.
            CardDataItemForMain card = new CardDataItemForMain(CardType.SimplifySquarePlay1);
            card.setMediaItem(media);
            cards.add(card);
        }
        assertEquals("第二条", cards.get(1).getMediaItem().getBbMediaBasic().getTitle());
    }
}
