package app.home.feed;

import app.card.click.CardViewData;

import com.kg.v1.card.CardDataItemForMain;
import com.mirovex.v3.model.media.BbMediaItem;

/**
 * What a playing card (AbsPlayerCardItemView) asks of the page that hosts its player: play,
 * seek, the player's size and settings, and the card's audio marks (dubbing).
 */
public interface OuterSquareChannel {

    /** The card wants its audio marks loaded. */
    void onAudioMarkDataGet(CardDataItemForMain cardData);

    void onEnterTurboStatus(boolean enter);

    void requestAudioMarkShow(CardDataItemForMain cardData, CardViewData cardViewData);

    void requestOpenOrCloseDotFunction(boolean open);

    void seekPlay(int position);

    void showPlayerSetting(BbMediaItem item);

    void togglePlay();

    void updatePlayAreaSize(int width, int height);

    /** The card moved or changed height under the player: the floating player follows it. */
    void notifyOuterPlayerSyncLocation();
}
