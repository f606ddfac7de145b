/*
 * Contract for a follow card's view: it binds CardDataItemForMain data, reacts to red-dot,
 * show-more and follow-banner events, shows toasts, exposes its root View, follows skin changes,
 * can be released and accepts a CardEventListener.
 */
package card.follow;

import android.view.View;

import app.card.click.CardViewData;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.eventbus.UpdateFollowBannerEvent;

import cardbase.CardEventListener;

public interface FollowCardView {

    void bindCardData(CardDataItemForMain cardData, boolean isCurrentTabSelected);

    void showReddot(ReddotEvent event);

    void showMoreFollow(ShowMoreFollowEvent event);

    void updateFollowBanner(UpdateFollowBannerEvent event);

    void showToast(String msg);

    View getView();

    void handleSkinChange();

    void release();

    void setCardEventListener(CardEventListener<CardDataItemForMain, CardViewData> followCardPresenter);

    void setShowMore(boolean isShowMoreData);
}
