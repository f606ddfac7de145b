/*
 * Lists reading-history records in pages and lets the user select and delete them. Loading works
 * like the book list: onRefresh starts from an empty cursor with isRefreshing set, so
 * onRecordsLoaded replaces the data, and onLoadMore appends the page for the stored cursor. The
 * right button toggles edit mode, which shows a bottom bar with select-all and delete and turns
 * off pull-to-refresh. Delete sends the selected ids to the presenter as one comma-separated
 * string. It also runs an async ChapterInfo task filtered on those ids. The presenter reports back
 * through onEditDone.
 */
package tv.yixia.bb.readerkit.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanveto.player.R;

import java.util.ArrayList;
import java.util.List;

import contract.BookRecordView;

import loadmore.LoadMoreScrollListener;

import app.util5.ToastUtils;

import tv.yixia.bb.readerkit.adapter.RecordListAdapter;
import tv.yixia.bb.readerkit.base.BaseActivity;
import tv.yixia.bb.readerkit.mvp.bean.BookBriefBean;
import tv.yixia.bb.readerkit.mvp.presenter.BookRecordPresenter;
import com.pelteno.view.Tips;

import query.TaskBuilder;
import query.TaskStep;

import app.database.ChapterInfo;
import database.ChapterInfoTable;

public class BookRecordActivity extends BaseActivity implements BookRecordView, Tips.TipCallback,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreScrollListener.OnLoadMoreListener {

    @BindView(R.id.anyRtl)
    public SwipeRefreshLayout mSwipeRefresh;

    @BindView(R.id.app_icon)
    public TextView mTitleTextView;

    @BindView(R.id.alwaysShow)
    public RecyclerView mRecyclerView;

    @BindView(R.id.appInfoLy)
    public Tips mTips;

    @BindView(com.yixia.daily.R.id.d9)
    public TextView mRightButton;

    @BindView(R.id.ad_name_tx)
    public TextView mSelectTextView;

    @BindView(R.id.ad_ui_preview_play_img)
    public View mBottomView;

    public RecordListAdapter adapter;
    public BookRecordPresenter presenter;
    /**
     * Paging token from the last response. An empty value stops load-more through canLoadMore.
     */
    public String cursor = "";
    public boolean isRefreshing;
    /**
     * Flipped by startEditRecordTask. While true, pull-to-refresh is off and the bottom bar is
     * visible.
     */
    public boolean isEditMode;
    /**
     * Select-all state. It is reset to false each time edit mode is toggled.
     */
    public boolean isAllSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bb.readerkit.R.layout.activity_history);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTips.setTipCallback(this);
        mTips.showTip(Tips.TipType.LoadingTip);
        mTitleTextView.setText(tv.yixia.bb.readerkit.R.string.string_book_record_title_text);
        mRightButton.setText(tv.yixia.bb.readerkit.R.string.string_common_edit_text);
        mSwipeRefresh.setOnRefreshListener(this);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);

        // Row dividers use a drawable from the reader kit's own resources, set on a vertical
        // DividerItemDecoration.
        RecyclerView.ItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) decoration).setDrawable(ContextCompat.getDrawable(this, tv.yixia.bb.readerkit.R.drawable.ll_shelf_divider_shape));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        adapter = new RecordListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        presenter = new BookRecordPresenter(this, getLifecycle(), this);
        onRefresh();
    }

    @Override
    public boolean canLoadMore(int page) {
        return !TextUtils.isEmpty(cursor);
    }

    @Override
    public void onRecordsLoaded(List<BookBriefBean> dataList, String cursor) {
        // The cursor is stored before the merge, so a load-more started right after sees the new
        // value.
        this.cursor = cursor;
        mSwipeRefresh.setRefreshing(false);
        if (isRefreshing) {
            // A refresh clears any earlier select-all, so the freshly loaded rows start
            // unselected.
            adapter.setSelectAll(false);
            adapter.setDataList(dataList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addDataList(dataList);
            adapter.notifyDataSetChanged();
        }

        if (adapter.isEmpty()) {
            mTips.showTip(Tips.TipType.SimpleTextTip);
        } else {
            // This class only ever makes the edit button visible, once at least one record has
            // loaded.
            mRightButton.setVisibility(View.VISIBLE);
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public void onLoadMore() {
        isRefreshing = false;
        presenter.loadRecords(cursor);
    }

    @Override
    public void onEditDone(int status) {
        // Only status 1 is handled. The list is reloaded, and startEditRecordTask flips edit mode,
        // which leaves edit mode if it was on.
        if (status == 1) {
            onRefresh();
            startEditRecordTask();
        }
    }

    @OnClick(R.id.id_all_select_textView)
    public void startAllSelectTask() {
        // Each tap flips the flag. The label shows the unselect text while all are selected and
        // the select-all text otherwise.
        isAllSelected = !isAllSelected;
        mSelectTextView.setText(isAllSelected ? tv.yixia.bb.readerkit.R.string.string_book_record_unselect_text :
                tv.yixia.bb.readerkit.R.string.string_book_record_all_select_text);
        adapter.setSelectAll(isAllSelected);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.id_right_button)
    public void startEditRecordTask() {
        // Both entering and leaving edit mode reset the selection, so a toggle always starts with
        // nothing selected and the select label at its default.
        isEditMode = !isEditMode;
        isAllSelected = false;
        adapter.setSelectAll(false);
        adapter.setEditMode(isEditMode);
        adapter.notifyDataSetChanged();
        mSwipeRefresh.setEnabled(!isEditMode);
        mBottomView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        mSelectTextView.setText(tv.yixia.bb.readerkit.R.string.string_book_record_all_select_text);
        mRightButton.setText(isEditMode ? tv.yixia.bb.readerkit.R.string.string_common_complete_text
                : tv.yixia.bb.readerkit.R.string.string_common_edit_text);
    }

    @OnClick(R.id.id_all_delete_textView)
    public void startDeleteBookTask() {
        List<Long> idList = adapter.getSelectedIds();
        // An empty selection only shows a toast; nothing is sent to the presenter or the database
        // task.
        if (idList.isEmpty()) {
            ToastUtils.showToast(this, tv.yixia.bb.readerkit.R.string.string_book_record_empty_select_text);
            return;
        }
        List<String> strIdList = new ArrayList<>(idList.size());
        StringBuilder builder = new StringBuilder();
        // Each id is prefixed with a comma, and the first comma is removed afterwards. For ids 3
        // and 7 the builder goes ",3", then ",3,7", then "3,7". The same ids are also kept as
        // strings for the query below.
        for (Long id : idList) {
            builder.append(",").append(id.longValue());
            strIdList.add(String.valueOf(id));
        }
        // deleteCharAt(0) needs at least one id, which the empty check above ensures.
        builder.deleteCharAt(0);
        presenter.deleteRecords(builder.toString());
        // Builds a ChapterInfo task limited to rows whose bookId is one of the selected ids, then
        // runs it asynchronously. It is not tied to the result of the presenter call.
        TaskBuilder.getInstance().from(ChapterInfo.class).where(new TaskStep[]{ChapterInfoTable.bookId.in(strIdList)}).async().execute();
    }

    @Override
    @OnClick(R.id.id_back_imageView)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClickRetry() {
        mTips.showTip(Tips.TipType.LoadingTip);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        cursor = "";
        isRefreshing = true;
        // Passes an empty cursor directly, the same value the field was just reset to.
        presenter.loadRecords("");
    }

    @Override
    public void onError(Throwable throwable) {
        mSwipeRefresh.setRefreshing(false);
        // The retry tip is shown only when nothing is listed. Rows already shown stay in place
        // after a failed load.
        if (adapter.isEmpty()) {
            mTips.showTip(Tips.TipType.Retry);
        }
    }
}
