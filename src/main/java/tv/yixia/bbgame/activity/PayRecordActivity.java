/*
 * Shows the user's coin records as a list that grows one page at a time. onCreate builds the list,
 * shows the loading tip and asks the presenter for the first page. Scrolling to the last item asks
 * for the next page. The presenter answers through showRecords or onError, which append rows and
 * switch the tip between loading, empty, retry and hidden. The loading flag and isEnd stop new
 * requests while one is running or after the last page, and nextMaxId carries the cursor from each
 * reply into the next request.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import app.game.presenter.CoinsRecordTask;
import cache.CoinsView;
import com.pelteno.view.Tips;
import tv.yixia.bbgame.adapter.PayRecordAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.PayRecord;

/**
 * The user's pay records (GameJumper.openPayRecord, the recharge page's menu): the coin log from
 * the backend, page by page as the list is scrolled to its end.
 */
public class PayRecordActivity extends BaseActivity implements CoinsView, Tips.TipCallback, View.OnClickListener {

    public CoinsRecordTask presenter;
    public PayRecordAdapter adapter;
    public Tips mTips;
    public RecyclerView mRecyclerView;
    /**
     * Cursor sent with each request: 0 for the first page, then the maxId of the latest reply.
     */
    public int nextMaxId;
    public boolean isEnd;
    /**
     * Set by requestPage and cleared by both callbacks, so repeated onScrolled calls during a
     * request start no second one.
     */
    public boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_pay_record);
        findViewById(tv.yixia.bbgame.R.id.title_back_img).setOnClickListener(this);
        mTips = (Tips) findViewById(tv.yixia.bbgame.R.id.id_pay_record_tips);
        mTips.setTipCallback(this);
        mRecyclerView = (RecyclerView) findViewById(tv.yixia.bbgame.R.id.id_pay_record_recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new PayRecordAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 10 rows, a last visible position of 9 meets 10 - 1 and loads the next page.
                if (!isEnd && !loading
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    requestPage();
                }
            }
        });
        presenter = new CoinsRecordTask(this, this);
        mTips.showTip(Tips.TipType.LoadingTip);
        requestPage();
    }

    public void requestPage() {
        loading = true;
        presenter.requestRecords(nextMaxId);
    }

    @Override
    public void showRecords(List<PayRecord> records, int maxId, boolean isEnd) {
        loading = false;
        this.isEnd = isEnd;
        nextMaxId = maxId;
        // A null page still updates the cursor and end flag. Rows are appended, so pages pile up
        // in reply order.
        if (records != null) {
            adapter.getDataList().addAll(records);
            adapter.notifyDataSetChanged();
        }
        // Counts the rows of every page so far, so the empty text shows only when no page held a
        // row.
        if (adapter.getItemCount() == 0) {
            mTips.showTip(Tips.TipType.SimpleTextTip, getString(tv.yixia.bbgame.R.string.string_bb_game_pay_record_empty_text));
        } else {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public void onError(String tag, Throwable e) {
        loading = false;
        // A failed later page keeps the shown rows and shows no retry; clearing loading lets the
        // next scroll try again.
        if (adapter.getItemCount() == 0) {
            mTips.showTip(Tips.TipType.Retry);
        }
    }

    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        requestPage();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
