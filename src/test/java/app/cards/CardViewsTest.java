package app.cards;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.kg.v1.card.CardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.home.feed.CardViewFactory;

/** Each card type of the feeds is built by its own view, its layout holding the views the view looks up. */
@RunWith(RobolectricTestRunner.class)
public class CardViewsTest {

    @Test
    public void eachFeedCardTypeGetsItsView() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
            Object view = CardViewFactory.getInstance().createCard(activity, ((CardType) row[0]).ordinal());
            assertEquals(row[0].toString(), row[1], view.getClass().getName());
        }
        // the search pages' card types are built by the search list's factory
        assertEquals("app.home.feed.SearchUserItemView",
                app.card.click.CardViewFactory.createView(activity, CardType.KgSearchUser).getClass().getName());
        assertEquals("app.home.feed.SearchVideoItemView",
                app.card.click.CardViewFactory.createView(activity, CardType.KgSearchVideoUser).getClass().getName());
    }
}
