package feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.MainActivity;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.card.Style14CardView;
import app.category.list.CategoryChildFragment2;
import app.category.list.CategoryHomeFragment;
import tv.yixia.bobo.R;

/** The main screen's category tab (发现): the backend's categories as its pages, a category's videos in rows and grid cells. */
@RunWith(RobolectricTestRunner.class)
@Config(application = start.Start.App.class)
public class CategoryTabTest {

    @Test
    public void theTabShowsTheCategoriesAndTheFirstOnesVideos() throws Exception {
        MainActivity main = Feeds.launch();
        main.findViewById(R.id.main_tab_item_category_tx).performClick();
        Feeds.waitForNextStart(1500);

        CategoryHomeFragment tab = main.categoryFragment;
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < tab.pagerAdapter.getCount(); i++) {
            pages.add(String.valueOf(tab.pagerAdapter.getPageTitle(i)));
        }
        assertEquals(Arrays.asList("美食", "旅行", "萌宠", "手工", "健身"), pages);

        // the first category's page lists the videos of 美食; the first is upright, so they make one row of up to five
        CategoryChildFragment2 food = (CategoryChildFragment2) tab.pagerAdapter.getFragment(0);
        for (int i = 0; i < 20 && food.mCardAdapter.getItems().isEmpty(); i++) {
            Feeds.waitForNextStart(200);
        }
        List<String> titles = new ArrayList<>();
        List<CardType> layout = new ArrayList<>();
        for (CardDataItemForMain card : food.mCardAdapter.getItems()) {
            layout.add(card.getCardType());
            if (card.getCardType() == CardType.CategoryVideo) {
                titles.add(card.getMediaItem().getTitle());
            } else {
                for (BbMediaItem media : card.getBbMediaItemList()) {
                    titles.add(media.getTitle());
                }
            }
        }
        assertEquals(Arrays.asList("清晨的菜市场", "老街的早点铺", "厨房里的小技巧", "夜市烤串"), titles);
        assertEquals(Arrays.asList(CardType.CategoryVideo14), layout);

        // the row's card sizes its covers itself: each as wide as it is tall
        Style14CardView row = null;
        for (int i = 0; i < 20 && (row = find(food.mListView)) == null; i++) {
            Feeds.waitForNextStart(200);
        }
        assertNotNull("the row's card is shown", row);
        Feeds.waitForNextStart(500);
        for (View cover : Arrays.asList(row.image1, row.image2, row.image3)) {
            assertTrue("a cover " + cover.getWidth() + "x" + cover.getHeight(), cover.getWidth() > 0 && cover.getWidth() == cover.getHeight());
        }
    }

    private static Style14CardView find(View view) {
        if (view instanceof Style14CardView) {
            return (Style14CardView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Style14CardView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
