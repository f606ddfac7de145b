/*
 * Loads the category list and flattens it into one list of rows: each group contributes its name
 * as a String row, followed by its CategoryBean rows. One adapter renders both kinds with the same
 * text layout, tells them apart with instanceof, and makes only category rows clickable.
 * onViewCreated creates the presenter and starts the first load through onClickRetry, which is
 * also the Tips retry path.
 */
package tv.yixia.bb.readerkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api2.ServerUrls;
import app.util5.PageRouter;
import com.pelteno.view.Tips;
import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.mvp.bean.CategoryBean;
import tv.yixia.bb.readerkit.mvp.bean.CategoryWrapBean;
import tv.yixia.bb.readerkit.mvp.presenter.ReaderPresenter;

/**
 * All categories (全部分类), group by group: each group's name, then its categories with their book
 * counts. A tap on a category opens its books (PageRouter.openCategory).
 */
public class BookCategoryFragment extends Fragment implements Tips.TipCallback {

    public Tips tips;
    /**
     * Mixed rows: a String is a group heading and a CategoryBean is a category. For example, group
     * A with two categories and group B with one give five rows: A, category, category, B,
     * category.
     */
    public final List<Object> rows = new ArrayList<>();
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public ReaderPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kd_reader_fragment_category, container, false);
        tips = view.findViewById(R.id.id_tips);
        tips.setTipCallback(this);
        ((TextView) view.findViewById(R.id.id_title_textView)).setText(R.string.kd_reader_category_title);
        view.findViewById(R.id.id_back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.id_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.reader_item_text, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TextView textView = holder.itemView.findViewById(R.id.reader_text);
                Object row = rows.get(position);
                // Any row that is not a CategoryBean is cast to String, because rows holds only
                // those two kinds.
                if (row instanceof CategoryBean) {
                    final CategoryBean category = (CategoryBean) row;
                    // The row text is formatted from the category name and its book count through
                    // a string resource.
                    textView.setText(getString(R.string.kd_reader_category_item, category.getName(), category.getBook_count()));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageRouter.openCategory(v.getContext(), category);
                        }
                    });
                } else {
                    textView.setText((String) row);
                    // A recycled holder may still carry a category's listener, so heading rows
                    // clear it.
                    textView.setOnClickListener(null);
                }
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, after onCreateView has set up the tips view and adapter, because
        // onClickRetry below uses all three.
        presenter = new ReaderPresenter(getActivity(), getLifecycle()) {
        };
        onClickRetry();
    }

    @Override
    public void onClickRetry() {
        tips.showTip(Tips.TipType.LoadingTip);
        presenter.get(ServerUrls.ApiPaths.categoryList, new HashMap<String, String>(), new ReaderPresenter.Reply() {
            @Override
            public void onData(JSONObject data) {
                // Each successful load replaces all rows, so a retry never duplicates groups.
                rows.clear();
                for (CategoryWrapBean group : presenter.list(data, "list", CategoryWrapBean.class)) {
                    rows.add(group.getName());
                    rows.addAll(group.getCategory());
                }
                adapter.notifyDataSetChanged();
                // An empty result shows the simple text tip instead of the list.
                tips.showTip(rows.isEmpty() ? Tips.TipType.SimpleTextTip : Tips.TipType.HideTip);
            }

            @Override
            public void onFailure(Throwable error) {
                // Any failure shows the retry prompt, and tapping it comes back to onClickRetry.
                tips.showTip(Tips.TipType.Retry);
            }
        });
    }
}
