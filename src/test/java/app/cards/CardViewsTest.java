/*
 * Builds feed cards inside a Robolectric FragmentActivity and checks which class serves each card
 * type and what the bound views show. One test maps CardType values, by ordinal, to the class
 * names that CardViewFactory.getInstance().createCard returns, and checks two search types through
 * the separate app.card.click.CardViewFactory. Each of the other tests creates one card view,
 * calls updateCardData with a CardDataItemForMain built from partial or empty media data, and
 * reads the views by resource id. Several tests bind the same view twice, to check that a reused
 * view drops state from the earlier item.
 */
package app.cards;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaExt;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUserDetails;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.FriendRelation;
import app.home.feed.CardItemView;
import app.home.feed.CardViewFactory;
import app.media2.MediaDetailInfo;
import tv.yixia.bobo.R;

/** Each card type of the feeds is built by its own view, its layout holding the views the view looks up. */
@RunWith(RobolectricTestRunner.class)
public class CardViewsTest {

    @Test
    public void eachFeedCardTypeGetsItsView() {
        // setup() takes the activity through create, start and resume, so the card views inflate
        // against a live activity.
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each row pairs a card type with the fully qualified class name expected from the
        // factory; a failing row names its card type in the assertion message.
        Object[][] expected = {
                {CardType.Friends_Play, "com.kg.v1.card.friends.FriendsPlayCardViewImpl"},
                {CardType.Friends_NoCover, "com.kg.v1.card.friends.FriendsTextCardViewImpl"},
                {CardType.Friends_SingleCover, "com.kg.v1.card.friends.FriendsSingleCoverCardViewImpl"},
                {CardType.Friends_2ColumnsCovers, "com.kg.v1.card.friends.Friends2ColumnsCoversCardViewImpl"},
                {CardType.Friends_3ColumnsCovers, "com.kg.v1.card.friends.Friends3ColumnsCoversCardViewImpl"},
                {CardType.Friends_PlaySquare, "com.kg.v1.card.friends.FriendsPlaySquareCardViewImpl"},
                {CardType.BbNewsSquareRightCover, "com.kg.v1.card.news.BbNewsRightCoverCardViewImpl"},
                {CardType.BbNewsSquareThreeCover, "com.kg.v1.card.news.BbNewsThreeCoverCardViewImpl"},
                {CardType.BbNewsSquareNoCover, "com.kg.v1.card.news.BbNewsTextCardViewImpl"},
                {CardType.BbNewsSquareCover, "com.kg.v1.card.news.BbNewsSquareCardViewImpl"},
                {CardType.KgFollowUserList, "card.follow.FollowUsersCardView2"},
                {CardType.SimplifySquarePlayFollow, "card.follow.FollowSquareCardView"},
                {CardType.FollowRecommendContactBook, "card.follow.ContactRecommendCardView"},
                {CardType.SearchTopicCard, "com.kg.v1.card.view.SearchTopicFollowCardViewImpl"},
                {CardType.Comment, "com.kg.v1.card.comment.KgCommentCardViewImpl"},
        };
        for (Object[] row : expected) {
            // createCard takes an int view type, which here is the enum's ordinal, so each int
            // chosen must match the CardType position.
            Object view = CardViewFactory.getInstance().createCard(activity, ((CardType) row[0]).ordinal());
            assertEquals(row[0].toString(), row[1], view.getClass().getName());
        }
        // the search pages' card types are built by the search list's factory
        assertEquals("app.home.feed.SearchUserItemView",
                app.card.click.CardViewFactory.createView(activity, CardType.KgSearchUser).getClass().getName());
        assertEquals("app.home.feed.SearchVideoItemView",
                app.card.click.CardViewFactory.createView(activity, CardType.KgSearchVideoUser).getClass().getName());
    }

    /** the me tab's video card (a MineVideoListCard, as the videos tab adds one) shows its video's title and like count */
    @Test
    public void theMeTabVideoCardShowsItsVideo() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only the title and the up count are set; the cover, user and ext data stay null, and
        // binding must not throw on them.
        BbMediaItem media = new BbMediaItem();
        BbMediaBasic basic = new BbMediaBasic();
        basic.setTitle("周末去爬山");
        media.setBbMediaBasic(basic);
        BbMediaStat stat = new BbMediaStat();
        stat.setUpNum("12");
        media.setBbMediaStat(stat);
        CardDataItemForMain card = new CardDataItemForMain(CardType.MineVideoListCard);
        card.setMediaItem(media);

        // The factory returns a plain Object; the cast to CardItemView gives access to
        // updateCardData and getView.
        CardItemView view = (CardItemView) CardViewFactory.getInstance().createCard(activity, CardType.MineVideoListCard.ordinal());
        view.updateCardData(card);

        assertEquals("周末去爬山", ((TextView) view.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("12", ((TextView) view.getView().findViewById(R.id.heart)).getText().toString());
    }

    /** a search result row whose user's video list holds a video without basic info still binds */
    @Test
    public void aSearchVideoRowBindsWhenOneVideoHasNoBasicInfo() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BbMediaUserDetails user = new BbMediaUserDetails();
        user.setNickName("小明");
        // bare has no BbMediaBasic at all, while video has an empty one; binding must get past
        // bare before the nickname can reach title_txt.
        BbMediaItem bare = new BbMediaItem();
        bare.setMediaId("v1");
        BbMediaItem video = new BbMediaItem();
        video.setMediaId("v2");
        video.setBbMediaBasic(new BbMediaBasic());
        MediaDetailInfo info = new MediaDetailInfo();
        info.setUser(user);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, which the
        // binding code could not change.
        info.setMedias(new ArrayList<>(Arrays.asList(bare, video)));
        CardDataItemForMain card = new CardDataItemForMain(CardType.KgSearchVideoUser);
        card.setMediaDetailInfo(info);

        CardItemView view = app.card.click.CardViewFactory.createView(activity, CardType.KgSearchVideoUser);
        view.updateCardData(card);

        assertEquals("小明", ((TextView) view.getView().findViewById(R.id.title_txt)).getText().toString());
    }

    /** a recommended user whose relation the server left out binds as not followed */
    @Test
    public void aRecommendedUserWithoutRelationBinds() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BbMediaUserDetails user = new BbMediaUserDetails();
        user.setNickName("小红");
        // The relation carries only its user; no follow state is set, so binding has to treat it
        // as not followed.
        FriendRelation relation = new FriendRelation();
        relation.setUserInfo(user);
        CardDataItemForMain card = new CardDataItemForMain(CardType.FollowRecommendUserFeed);
        card.setFriendRelation(relation);

        CardItemView view = (CardItemView) CardViewFactory.getInstance().createCard(activity, CardType.FollowRecommendUserFeed.ordinal());
        view.updateCardData(card);

        assertEquals("小红", ((TextView) view.getView().findViewById(R.id.recommend_follow_name_txt)).getText().toString());
        // The button shows the not-followed text when the relation has no follow state.
        assertEquals("订阅", ((TextView) view.getView().findViewById(R.id.recommend_follow_add_follow_btn)).getText().toString());
    }

    /** a square play card bound to an item without a media item binds instead of crashing */
    @Test
    public void aSquarePlayCardBindsWithoutAMediaItem() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CardItemView view = (CardItemView) CardViewFactory.getInstance().createCard(activity, CardType.SimplifySquarePlay1.ordinal());
        // The data item carries only its card type, so the movie name view is left with empty
        // text.
        view.updateCardData(new CardDataItemForMain(CardType.SimplifySquarePlay1));

        assertEquals("", ((TextView) view.getView().findViewById(R.id.movie_name_tx)).getText().toString());
    }

    /** a three-cover news card reused for a news item without covers no longer shows the earlier item's covers */
    @Test
    public void aReusedThreeCoverNewsCardHidesTheEarlierCovers() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // One view is bound twice to mimic a list recycling it: first an item with three empty
        // covers, then one with no covers at all.
        CardItemView view = (CardItemView) CardViewFactory.getInstance().createCard(activity, CardType.BbNewsSquareThreeCover.ordinal());
        BbMediaItem withCovers = new BbMediaItem();
        withCovers.setBbMediaBasic(new BbMediaBasic());
        withCovers.setBbMediaCovers(new ArrayList<>(Arrays.asList(new BbMediaCoverType(), new BbMediaCoverType(), new BbMediaCoverType())));
        CardDataItemForMain first = new CardDataItemForMain(CardType.BbNewsSquareThreeCover);
        first.setMediaItem(withCovers);
        view.updateCardData(first);
        BbMediaItem noCovers = new BbMediaItem();
        noCovers.setBbMediaBasic(new BbMediaBasic());
        CardDataItemForMain second = new CardDataItemForMain(CardType.BbNewsSquareThreeCover);
        second.setMediaItem(noCovers);
        view.updateCardData(second);

        // GONE, rather than INVISIBLE, so the empty grid takes no space in the card.
        assertEquals(View.GONE, view.getView().findViewById(R.id.news_covers_grid_view).getVisibility());
    }

    /** the follow feed's second empty tip, the one its follow page adds when nothing more comes, says so */
    @Test
    public void theSecondFollowEmptyTipSaysNoMoreRecommendations() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Nothing is bound; the tip text comes from the Follow_EMPTY_TIP2 type alone.
        CardItemView view = (CardItemView) CardViewFactory.getInstance().createCard(activity, CardType.Follow_EMPTY_TIP2.ordinal());

        assertEquals("暂时没有更多推荐了", ((TextView) view.getView().findViewById(R.id.view_tip_tx)).getText().toString());
    }

    /** a watch-history card whose video came without extension data binds, its play progress at zero */
    @Test
    public void aHistoryCardBindsWithoutExtensionData() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BbMediaItem media = new BbMediaItem();
        media.setBbMediaBasic(new BbMediaBasic());
        // Statistic source 8 is set and no BbMediaExt is attached; the progress bar must still be
        // visible, at 0.
        media.setStatisticFromSource(8);
        CardDataItemForMain card = new CardDataItemForMain(CardType.BbNewRightCover2020);
        card.setMediaItem(media);

        CardItemView view = (CardItemView) CardViewFactory.getInstance().createCard(activity, CardType.BbNewRightCover2020.ordinal());
        view.updateCardData(card);

        ProgressBar progress = view.getView().findViewById(R.id.play_progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(0, progress.getProgress());
    }

    /** a right-cover card that showed a search result and is reused for a Baidu-tab item draws that item's top line */
    @Test
    public void aReusedRightCoverCardTakesTheNewItemsHelper() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The same view first shows an item with source 6 and no position, then one with source
        // 238 at position 1.
        CardItemView view = (CardItemView) CardViewFactory.getInstance().createCard(activity, CardType.BbNewsSquareRightCover.ordinal());
        BbMediaItem searched = new BbMediaItem();
        searched.setBbMediaBasic(new BbMediaBasic());
        searched.setStatisticFromSource(6);
        CardDataItemForMain first = new CardDataItemForMain(CardType.BbNewsSquareRightCover);
        first.setMediaItem(searched);
        view.updateCardData(first);
        BbMediaItem baidu = new BbMediaItem();
        baidu.setBbMediaBasic(new BbMediaBasic());
        // The top line must be visible after the second binding, so the card has to react to the
        // new item's source instead of keeping what it set up for the first.
        baidu.setStatisticFromSource(238);
        CardDataItemForMain second = new CardDataItemForMain(CardType.BbNewsSquareRightCover);
        second.setMediaItem(baidu);
        second.setPosition(1);
        view.updateCardData(second);

        assertEquals(View.VISIBLE, view.getView().findViewById(R.id.news_top_line).getVisibility());
    }

    /** a search result marked hot shows its label on the right-cover card */
    @Test
    public void aHotSearchResultShowsItsLabel() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BbMediaItem media = new BbMediaItem();
        media.setBbMediaBasic(new BbMediaBasic());
        media.setStatisticFromSource(6);
        // The cast picks the constructor that copies another BbMediaExt, here given null;
        // mediaLabel 2 is the value expected to show the 热 label.
        BbMediaExt ext = new BbMediaExt((BbMediaExt) null);
        ext.mediaLabel = 2;
        media.setBbMediaExt(ext);
        CardDataItemForMain card = new CardDataItemForMain(CardType.BbNewsSquareRightCover);
        card.setMediaItem(media);

        CardItemView view = (CardItemView) CardViewFactory.getInstance().createCard(activity, CardType.BbNewsSquareRightCover.ordinal());
        view.updateCardData(card);

        // Both the label container and its text view are checked: the container is visible and the
        // text reads 热.
        assertEquals(View.VISIBLE, view.getView().findViewById(R.id.tip_label_lr).getVisibility());
        assertEquals("热", ((TextView) view.getView().findViewById(R.id.view_tip_label)).getText().toString());
    }
}
