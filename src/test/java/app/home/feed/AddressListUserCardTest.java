/*
 * Builds a contacts card item from a relation, user details and a followed flag, and binds it to
 * AddressListUserCardView. It checks that the title is the friend's nickname and that the follow
 * button shows as selected with the already-followed text. It then signs in as the card's user and
 * sends extra event 6, after which the button is gone. signOut clears the user id so later tests
 * do not run signed in.
 */
package app.home.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import api.FriendRelation;
import api.UserDetail;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.mirovex.v3.model.media.BbMediaUserDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * A contacts card of the follow page (CardType_Addresslist_Item) shows the friend's name from the
 * address book and the follow state; on the signed-in user's own card the follow button goes.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressListUserCardTest {

    @After
    public void signOut() {
        KgUserInfo.getInstance().setUserId(null);
    }

    @Test
    public void aContactCardShowsTheFriendAndNoFollowButtonOnOnesOwnCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddressListUserCardView card = new AddressListUserCardView(activity);

        BbMediaUserDetails user = new BbMediaUserDetails();
        user.setUserId("u9");
        UserDetail friend = new UserDetail();
        // The expected title comes from this nickname; the user details carry only the id.
        friend.nickName = "通讯录好友";
        FriendRelation relation = new FriendRelation();
        relation.setUserInfo(user);
        relation.setUserFriend(friend);
        CardDataItemForMain item = new CardDataItemForMain(CardType.CardType_Addresslist_Item);
        item.setFriendRelation(relation);
        item.setUserDetails(user);
        item.setFollowed(true);

        card.updateCardData(item);
        assertEquals("通讯录好友", card.titleText.getText().toString());
        assertEquals(View.VISIBLE, card.followButton.getVisibility());
        assertTrue(card.followButton.isSelected());
        assertEquals(activity.getString(video.yixia.tv.bbfeedplayer.R.string.play_list_subscribe_already),
                card.followButton.getText().toString());

        // Signed in as that user: the card is one's own.
        KgUserInfo.getInstance().setUserId("u9");
        // After sign-in the card is updated through onExtraEvent with code 6 rather than bound
        // again; the earlier bind ran while signed out.
        card.onExtraEvent(6, item);
        assertEquals(View.GONE, card.followButton.getVisibility());
    }
}
