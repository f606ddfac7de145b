package player;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import app.card.click.CardViewData;
import app.home.feed.CardItemView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.index.base.FeedTopInnerViewListener;

import feed.FeedPageCallback;

/**
 * The float player laid over a feed page: the page hands it the card to play and the card's view,
 * it follows the card's place while the list scrolls, and answers what it is playing.
 */
public interface FloatPlayerController extends FeedTopInnerViewListener {

    void squarePlay(CardDataItemForMain cardData, CardViewData cardViewData, FeedPageCallback feedPageCallback, Bundle bundle);

    void play(CardDataItemForMain cardData, CardViewData cardViewData, FeedPageCallback feedPageCallback, Bundle bundle);

    void syncLocation();

    /** A card that plays moved (its list scrolled): the player follows it. */
    void notifyOuterPlayerSyncLocation();

    void updateSyncView(CardDataItemForMain cardData, CardItemView cardItemView);

    void bindOuterAnimCoordinationView(View view);

    void stopPlay(int status);

    boolean isVideoViewInPlayStatus();

    boolean isDataInPlayStatus();

    boolean isMediaPlayerInPlayStatus();

    void setCurrentTab(int currentTab);

    void setUseInWhichPage(int useInWhichPage);

    int getCurrentViewStatus();

    Message outerSquarePlayChannel(String cmd, int arg1, String arg2, Message arg3);

    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);

    String getCurrentPlayVideoId();

    float getViewPagerTabStripHeight();

    AbsPlayerCardItemView getPlayerCardItemView();
}
