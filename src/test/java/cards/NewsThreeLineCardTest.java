/*
 * Builds one three-line news card by hand on a bare activity and binds a media item with title,
 * comment count, nickname and source set and edit mode on. It then checks the text views, the
 * dislike image and the checkbox. A click is checked against the data item's selection, the
 * checkbox and the first event the listener recorded.
 */
package cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.card.news.BbNewsRightCoverThreeEditCardViewImpl;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lanveto.player.R;

import app.card.click.CardViewData;
import cardbase.CardEventListener;

/**
 * The three-line right-cover news card in its edit form (no card type in the first commit maps to it,
 * so the test creates it): it shows the author and the comment count, offers 不感兴趣 for a top
 * source, and in edit mode a tap ticks the card and tells the list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsThreeLineCardTest {

    @Test
    public void editModeTapTicksTheCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BbMediaItem item = new BbMediaItem();
        BbMediaBasic basic = new BbMediaBasic();
        basic.setTitle("三行标题的新闻");
        item.setBbMediaBasic(basic);
        BbMediaStat stat = new BbMediaStat();
        // Given as the string "12"; the card is expected to show it followed by its comment
        // suffix.
        stat.setCommentNum("12");
        item.setBbMediaStat(stat);
        BbMediaUser user = new BbMediaUser();
        user.setNickName("波波");
        item.setBbMediaUser(user);
        // With this source value set, the dislike image is expected to be visible.
        item.setStatisticFromSource(1);
        CardDataItemForMain data = new CardDataItemForMain(CardType.BbNewsSquareRightEditCover);
        data.setMediaItem(item);
        // Edit mode is what shows the checkbox and turns a tap into a selection.
        data.setEditMode(true);

        BbNewsRightCoverThreeEditCardViewImpl card = new BbNewsRightCoverThreeEditCardViewImpl(activity);
        List<Object> events = new ArrayList<>();
        // Only onItemClick records anything: it keeps each event's value in arrival order, and no
        // fragment is attached.
        card.setCardEventListener(new CardEventListener<CardDataItemForMain, CardViewData>() {
            @Override
            public Fragment getAttachFragment() {
                return null;
            }

            @Override
            public void onItemClick(CardDataItemForMain item, CardViewData event) {
                events.add(event.getEvent());
            }
        });
        // Binding fills the views from data; the assertions read them straight after, with no
        // looper run.
        card.updateCardData(data);

        assertEquals("波波", ((TextView) card.findViewById(R.id.news_user_name_three_line_tx)).getText().toString());
        assertEquals("12条评论", ((TextView) card.findViewById(R.id.news_comment_num_three_line_tx)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.news_dislike_three_line_img).getVisibility());
        CheckBox check = card.findViewById(R.id.news_item_check);
        assertEquals(View.VISIBLE, check.getVisibility());

        card.performClick();
        assertTrue(data.isSelected());
        assertTrue(check.isChecked());
        // events.get(0) throws if the tap sent no event, so the test fails in that case too.
        assertEquals(CardEvent.EDIT_CARD, events.get(0));
    }
}
