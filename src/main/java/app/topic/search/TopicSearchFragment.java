/*
 * Drives the topic search screen: each edit of the search field is passed to the presenter, and
 * the presenter calls back showResults or showError, which fill a recycler list and switch between
 * it and a no-data panel. The list mixes plain topics with TopicVertexEntity rows, whose flags
 * pick the unused, new-topic or footer layout through the TYPE_ constants shared by the renderer
 * and the click handler. footerEntity and hasMore carry paging state between results, errors and
 * the scroll listener. Picking a row hands the topic to the hosting activity when it implements
 * TopicSearchHost, and records statistics when the "from" argument equals 17.
 */
package app.topic.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.topic.R;
import com.yixia.topic.model.TopicVertexEntity;
import com.yixia.widget.recycler.VSRecyclerView;

import annotation.DrawableResRef;
import annotation.IntResRef;

import app.presenter.BasePresenterActivity;
import app.ui.list.ListAdapter2;

import topicpresenter.TopicSearchPresenter;

import topicstats.TopicStatistics;

import topicview.TopicSearchHost;
import topicview.TopicSearchView;

import util.KeyboardUtils2;
import util.ListUtils;
import app.util6.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索话题
 */

public class TopicSearchFragment extends BasePresenterActivity<TopicSearchPresenter> implements View.OnClickListener, TextWatcher, TopicSearchView, ListAdapter2.OnItemClickListener<TopicEntity> {

    public static final String PROGRESS_DIALOG_TAG = "RPOGRESS_DIALOG";
    /**
     * View type ids returned by getViewType and switched on again in createView, bindView and
     * onItemClick, so all four must agree.
     */
    public final int TYPE_TOPIC = 0;
    public final int TYPE_UNUSED = 1;
    public final int TYPE_NEW = 2;
    public final int TYPE_FOOTER = 3;
    public View clearButton;
    public EditText searchInput;
    public VSRecyclerView<TopicEntity> topicList;
    /**
     * Set from hasNextPage in showResults and read by the scroll listener before it asks for more.
     */
    public boolean hasMore = false;
    /**
     * The footer row currently in the list, if any, kept so it can be found and removed before
     * another is added.
     */
    public TopicVertexEntity footerEntity;
    public ImageView noDataImage;
    public TextView noDataText;
    public View noDataView;

    /**
     * Returns null when there is no activity or the activity does not implement TopicSearchHost,
     * so every caller checks before use.
     */
    private TopicSearchHost getTopicHost() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof TopicSearchHost) {
            return (TopicSearchHost) activity;
        }
        return null;
    }

    private boolean isFromEditor() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        // Same launch check as the TYPE_NEW branch of onItemClick; a missing "from" key reads as
        // 0.
        return getArguments().getInt("from") == 17;
    }

    private void removeFooter() {
        // Only removes a footer that is still in the list, and the field is cleared only after
        // such a removal.
        if (footerEntity != null && topicList.containsItem(footerEntity)) {
            topicList.removeItem(footerEntity);
            footerEntity = null;
        }
    }

    public static TopicSearchFragment newInstance() {
        return new TopicSearchFragment();
    }

    private void setNoDataVisible(boolean visible) {
        // Shows or hides the clear button only; afterTextChanged uses it to show the button while
        // the input has text.
        if (clearButton != null) {
            clearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic_search;
    }

    public void showKeyboard() {
        // Any failure from the keyboard helper is logged rather than thrown, since this runs from
        // onResume and from view setup.
        try {
            KeyboardUtils2.showKeyboard(getActivity());
        } catch (Throwable e) {
            Logger2.error("showKeyboard", e);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String keyword = s.toString();
        // Every edit, including clearing the field from the buttons, starts a new presenter search
        // with the full current text.
        presenter.search(keyword);

        setNoDataVisible(!TextUtils.isEmpty(s.toString()));
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topicSearchTopbarClear) {
            // Clearing fires afterTextChanged, which searches with an empty keyword and hides this
            // button.
            searchInput.getText().clear();
        } else if (v.getId() == R.id.topicSearchTopbarCancel) {
            searchInput.getText().clear();
            TopicSearchHost host = getTopicHost();
            if (host != null) {
                host.closeSearch();
            }
        } else if (v.getId() == R.id.topicSearchNoData) {
            // The no-data view acts as a retry button: it reruns the current search, empties the
            // list and hides the panel again until results arrive.
            presenter.search(searchInput.getText().toString());
            topicList.setData(new ArrayList<TopicEntity>());
            setNoDataState(false, false, R.string.topic_search_no_data, R.mipmap.icon_topic_search_no_data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showKeyboard();
    }

    private void initSearchInput(View rootView) {
        searchInput = (EditText) rootView.findViewById(R.id.topicSearchTopbarInput);
        searchInput.addTextChangedListener(this);
        searchInput.requestFocus();
        showKeyboard();
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed only on key down, closing the keyboard instead of letting the
                // field handle the key; the key-up event falls through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    KeyboardUtils2.hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });
    }

    private void initTopicList(View rootView) {
        topicList = (VSRecyclerView<TopicEntity>) rootView.findViewById(R.id.topicSearchTopic);
        topicList.initLayout(1, false);
        topicList.setup(new ArrayList<TopicEntity>(), new ListAdapter2.ItemRenderer<TopicEntity>() {
            @Override
            public int getViewType(TopicEntity entity, int item) {
                // The unused flag is checked before newTopic, so an entity with both set renders
                // as unused; any other vertex entity is a footer.
                if (entity instanceof TopicVertexEntity) {
                    TopicVertexEntity vertexEntity = (TopicVertexEntity) entity;
                    if (vertexEntity.unused) {
                        return TYPE_UNUSED;
                    }
                    if (vertexEntity.newTopic) {
                        return TYPE_NEW;
                    }
                    return TYPE_FOOTER;
                }
                return TYPE_TOPIC;
            }

            @Override
            public View createView(ViewGroup parent, int type) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                switch (type) {
                    case TYPE_TOPIC:
                        return inflater.inflate(R.layout.item_topic, parent, false);
                    case TYPE_UNUSED:
                        return inflater.inflate(R.layout.item_topic_unused, parent, false);
                    case TYPE_NEW:
                        return inflater.inflate(R.layout.item_topic_new, parent, false);
                    case TYPE_FOOTER:
                        return inflater.inflate(R.layout.item_topic_footer, parent, false);
                    default:
                        return inflater.inflate(R.layout.item_topic, parent, false);
                }
            }

            @Override
            public void bindView(View view, int type, TopicEntity data, int position) {
                switch (type) {
                    case TYPE_TOPIC:
                        ImageView icon = (ImageView) view.findViewById(R.id.topicItemIcon);
                        TextView title = (TextView) view.findViewById(R.id.topicItemTitle);
                        TextView desc = (TextView) view.findViewById(R.id.topicItemDesc);
                        desc.setText(formatUseCount(data));
                        title.setText(Html.fromHtml(data.getDisplay()));
                        icon.setImageResource(R.mipmap.icon_topic);
                        break;
                    case TYPE_UNUSED:
                        break;
                    case TYPE_NEW:
                        icon = (ImageView) view.findViewById(R.id.topicItemIcon);
                        title = (TextView) view.findViewById(R.id.topicItemTitle);
                        // The new-topic row reads the live input text each time it binds, inserts
                        // it into a format string and renders the result as HTML.
                        title.setText(Html.fromHtml(String.format(getString(R.string.topic_new_title), searchInput.getText().toString())));
                        icon.setImageResource(R.mipmap.icon_topic);
                        break;
                    case TYPE_FOOTER:
                        break;
                }
            }

            private String formatUseCount(TopicEntity data) {
                String topicUseCount;
                // Counts above 9999 are shown in units of ten thousand with one decimal in the
                // default locale, so 12345 gives 1.2345 and the text "1.2"; smaller counts go into
                // the plain string as an integer.
                if (data.getUseCount() > 9999) {
                    float a = data.getUseCount() * 1.0f / 10000;
                    topicUseCount = getString(R.string.topic_use_count_wan, String.format(Locale.getDefault(), "%.1f", a));
                } else {
                    topicUseCount = getString(R.string.topic_use_count, data.getUseCount());
                }
                return topicUseCount;
            }
        });
        topicList.setOnItemClickListener(this);
        topicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (hasMore) {
                    return;
                }
                // 获取viewGroup最后一个Item的索引值
                int lastItemIndex = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                // Asks for more once the last attached child is within five positions of the end;
                // for example 20 items with a last index of 16 gives 20 <= 21.
                if (topicList.getCount() <= lastItemIndex + 5) {
                    presenter.loadMore();
                }
            }
        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The no-data views are bound before any search starts, because setNoDataState
        // dereferences them without checks.
        clearButton = view.findViewById(R.id.topicSearchTopbarClear);
        clearButton.setOnClickListener(this);
        view.findViewById(R.id.topicSearchTopbarCancel).setOnClickListener(this);

        noDataView = view.findViewById(R.id.topicSearchNoData);
        noDataImage = (ImageView) view.findViewById(R.id.topicSearchNoDataDrawable);
        noDataText = (TextView) view.findViewById(R.id.topicSearchNoDataText);
        noDataView.setOnClickListener(this);

        initSearchInput(view);
        initTopicList(view);

        // The presenter gets the launch arguments and uid before the first search below uses it;
        // when there are no arguments the uid is null.
        presenter.init(getContext(), getArguments());
        String uid = getArguments() == null ? null : getArguments().getString("uid");
        presenter.setUid(uid);

        TopicSearchHost host = getTopicHost();
        if (host != null) {
            // Reports the search entry-point code to the host.
            host.setSource(StatSource.getInstance().SOURCE_TOPIC_SEARCH);
        }

        setNoDataVisible(false);
        // An empty keyword starts the initial listing as soon as the screen is built.
        presenter.search("");
    }

    @Override
    public void onItemClick(View view, int type, TopicEntity data, int position) {
        switch (type) {
            case TYPE_TOPIC:
                onTopicSelected(data);
                break;
            case TYPE_UNUSED:
                // Choosing the unused row selects no topic, which onTopicSelected records and
                // reports with an empty id.
                onTopicSelected(null);
                break;
            case TYPE_NEW:
                Bundle bundle = getArguments();
                // When launched with "from" 17 the presenter creates the topic from the typed
                // text; otherwise a local TopicEntity holding only that name is selected directly.
                if (bundle != null && bundle.getInt("from") == 17) {
                    presenter.createTopic(searchInput.getText().toString());
                    KeyboardUtils2.hideKeyboard(view);
                } else {
                    TopicEntity topicEntity = new TopicEntity();
                    topicEntity.setName(searchInput.getText().toString());
                    onTopicSelected(topicEntity);
                }
                break;
            case TYPE_FOOTER:
                break;
        }
    }

    @Override
    public void showResults(List<TopicEntity> topicEntities, int nextPage, boolean isFirstPage, boolean hasNextPage) {
        // The no-data panel appears only for an empty first page; later empty pages leave the list
        // shown.
        boolean showNoData = isFirstPage && ListUtils.isEmpty(topicEntities);
        setNoDataState(false, showNoData, R.string.topic_search_no_data, R.mipmap.icon_topic_search_no_data);

        this.hasMore = hasNextPage;
        // The previous footer is removed first, so it does not stay in the list next to a new one.
        removeFooter();
        if (hasNextPage && !showNoData) {
            footerEntity = new TopicVertexEntity();
            footerEntity.footer = true;
            footerEntity.textRes = R.string.topic_no_more;
            // The footer is appended to the caller's list itself, so the presenter must pass a
            // mutable list.
            topicEntities.add(footerEntity);
        }
        // A first page replaces the list contents; later pages are appended after the existing
        // rows.
        if (isFirstPage) {
            topicList.setData(topicEntities);
        } else {
            topicList.addData(topicEntities);
        }
    }

    @Override
    public void showError(boolean isFirstPage) {
        KeyboardUtils2.hideKeyboard(searchInput);
        // A failed first page shows the panel with the retry view enabled; a failed later page
        // replaces the footer with a failure row instead.
        if (isFirstPage) {
            setNoDataState(true, true, R.string.topic_msg_failed_firstPage, R.mipmap.icon_topic_search_no_data);
        } else {
            removeFooter();
            footerEntity = new TopicVertexEntity();
            footerEntity.footer = true;
            footerEntity.textRes = R.string.topic_msg_failed_more;
            topicList.addItem(footerEntity);
        }
    }

    private void setNoDataState(boolean showButton, boolean showNoData, @IntResRef int hintString, @DrawableResRef int drawableRes) {
        noDataImage.setImageResource(drawableRes);
        noDataText.setText(hintString);

        // The panel and the list always have opposite visibility, and the panel responds to taps
        // only when showButton is true.
        noDataView.setVisibility(showNoData ? View.VISIBLE : View.GONE);
        topicList.setVisibility(showNoData ? View.GONE : View.VISIBLE);
        noDataView.setEnabled(showButton);

    }

    @Override
    public void onTopicSelected(TopicEntity entity) {
        // The keyboard is hidden even when no host is attached and nothing else happens.
        KeyboardUtils2.hideActivityKeyboard(getActivity());
        TopicSearchHost host = getTopicHost();
        if (host == null) {
            return;
        }
        boolean fromEditor = isFromEditor();
        // Statistics are recorded only for editor launches: a null entity is logged as choosing no
        // topic, otherwise the id as text and the name are logged.
        if (fromEditor) {
            if (entity == null) {
                TopicStatistics.getInstance().recordNoTopic();
            } else {
                TopicStatistics.getInstance().recordTopic(entity.getId() + "", entity.getName());
            }
        }
        host.selectTopic(entity);
        // The report always follows the selection, with an empty string in place of the id when no
        // topic was chosen.
        host.reportAction(2, 2, entity == null ? "" : String.valueOf(entity.getId()));
    }

}
