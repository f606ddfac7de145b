/*
 * Shows one category's items. onCreate reads "categoryId" and "categoryType" from the intent and
 * wires a Tips view for the loading, empty and retry states. It then starts the load through
 * onClickRetry, and the CategoryDetailPresenter answers with showCategoryDetail or
 * showCategoryDetailError. The items list and the ArrayAdapter of titles are filled together, so
 * one row position indexes both.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.game.presenter.CategoryDetailPresenter;
import app.util6.SchemeOpener;
import cache.CategoryDetailView;
import com.pelteno.view.Tips;
import net.jalvovia.ApiResult;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.CategoryDetailData;

/**
 * A game centre category's full list ("more" of a category, "categoryId"/"categoryType"): its
 * games or books from the backend; a row opens its scheme.
 */
public class CategoryDetailActivity extends BaseActivity implements CategoryDetailView, Tips.TipCallback,
        AdapterView.OnItemClickListener, View.OnClickListener {

    public CategoryDetailPresenter presenter;
    public String categoryId;
    public String categoryType;
    public Tips mTips;
    public TextView mTitleTextView;
    public ArrayAdapter<String> adapter;
    /**
     * Runs parallel to the adapter's titles: entry i here is the item whose title is row i, which
     * onItemClick relies on.
     */
    public final List<CategoryDetailData.CategoryDetailItemInfo> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_category_detail);
        categoryId = getIntent().getStringExtra("categoryId");
        categoryType = getIntent().getStringExtra("categoryType");
        findViewById(tv.yixia.bbgame.R.id.title_back_img).setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(tv.yixia.bbgame.R.id.id_category_title_textView);
        mTips = (Tips) findViewById(tv.yixia.bbgame.R.id.id_category_tips);
        mTips.setTipCallback(this);
        ListView listView = (ListView) findViewById(tv.yixia.bbgame.R.id.id_category_listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        presenter = new CategoryDetailPresenter(this, this);
        // The first load goes through the retry path, so the loading tip and the request are set
        // up in one place.
        onClickRetry();
    }

    @Override
    public void showCategoryDetail(CategoryDetailData data) {
        // Both lists are cleared before refilling, so a repeated answer replaces the rows instead
        // of appending to them.
        items.clear();
        adapter.clear();
        // A null answer or a null list adds no rows and ends in the empty-text tip, not the retry
        // tip. The title then keeps its previous text.
        if (data != null && data.getList() != null) {
            mTitleTextView.setText(data.getTitle());
            for (CategoryDetailData.CategoryDetailItemInfo item : data.getList()) {
                items.add(item);
                adapter.add(item.getTitle());
            }
        }
        if (items.isEmpty()) {
            mTips.showTip(Tips.TipType.SimpleTextTip, getString(tv.yixia.bbgame.R.string.string_bb_game_category_empty_text));
        } else {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public void showCategoryDetailError(ApiResult result) {
        // The ApiResult's details are not shown; only the Retry tip appears.
        mTips.showTip(Tips.TipType.Retry);
    }

    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        // This is the only presenter call in the class; the data comes back later through the
        // CategoryDetailView callbacks.
        presenter.buildTaskKey(categoryId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is valid for items because both lists are filled in the same loop.
        SchemeOpener.open(this, items.get(position).getScheme(), false);
    }

    @Override
    public void onClick(View v) {
        // Only the title back image registers this listener.
        finish();
    }
}
