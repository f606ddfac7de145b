/*
 * Shows the video-edit filter picker: a horizontal strip of filter thumbnails below a tab row of
 * filter categories, plus a full-screen overlay that holds one filter's intensity seek view. The
 * filter list comes from a bundled JSON asset on the first run and from the database after that,
 * and it is reloaded on every window-focus gain. Thumbnails are rendered on a background stream by
 * running each filter over the video's cover image. Taps on items or tabs apply the filter through
 * the callback, scroll the strip and sync the tab highlight. Strip positions are taken to equal
 * filter _id minus 1 throughout.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.FileUtil;
import com.yixia.mprecord.R;
import com.yixia.mprecord.common.CoverPathHelper;
import com.yixia.mprecord.dao.EntityDao;
import com.yixia.mprecord.util.MediaSelection;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.bean.FilterCategory;
import com.yixia.mprecord.bean.MpRecordFilter;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.video.videoeditor.uilibs.magicindicator.MagicIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 滤镜编辑view
 */

public class MpRecordEditVideoFilterView1 extends MpRecordEditVideoBaseView implements FilterViewListener {

    private MpRecordMedia media;
    private MpRecordEditFilterSeekView seekView;
    private EntityDao filterDao;
    private RecyclerView filterRecycler;
    private FilterAdapter adapter;
    private LinearLayoutManager layoutManager;
    private FrameLayout seekContainer;
    private List<MpRecordFilter> filters;
    /**
     * Set when a scroll toward scrollTarget was started with smoothScrollToPosition, which only
     * brings the item onto the screen; the scroll listener then calls scrollToPosition again to
     * align it.
     */
    private boolean pendingScroll;
    private int scrollTarget;
    private MagicIndicator indicator;
    private ArrayList<FilterCategory> categories;
    private FilterCategory selectedCategory;
    /**
     * Edit mode from setMode. Mode 3 blurs thumbnails and stops a repeat tap from opening the seek
     * view; with reinitFilter it also resets the selection.
     */
    private int mode;
    /**
     * Strip position selected when a tab whose start position is 0 is tapped.
     */
    private final int defaultIndex = 1;
    /**
     * _id of the filter last applied; a tap on this same _id opens the seek view instead of
     * applying again. It starts at 1, the first item.
     */
    private long selectedFilterId = 1;
    /**
     * True between applying a new filter and showing its seek view; getSeekView reads it to preset
     * the progress.
     */
    private boolean seekAnimating = false;
    private String videoPath = "";
    /**
     * Seek views cached by filter _id, so each filter keeps its own view and progress across
     * selections.
     */
    private SparseArray<MpRecordEditFilterSeekView> seekViews = new SparseArray<>();

    public MpRecordEditVideoFilterView1(Context context, EditCallBack callBack) {
        super(context, callBack);
    }

    @Override
    public void initViews() {
        filterRecycler = (RecyclerView) findView(R.id.rv_filter);
        indicator = (MagicIndicator) findView(R.id.tab_category);
        layoutManager = new BaseLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Change animations are turned off below so that notifyItemChanged from thumbnail loading
        // redraws items in place without a cross-fade.
        filterRecycler.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) filterRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        filterRecycler.addOnScrollListener(new FilterScrollListener());

        // The overlay covers the whole activity content area and holds the current seek view; the
        // context must be a MpRecordBaseActivity or the cast fails.
        seekContainer = new FrameLayout(context);
        ((MpRecordBaseActivity) context).addContentView(seekContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // categories must exist before initCategories, which fills it and then builds the
        // indicator from it.
        categories = new ArrayList<>();
        initCategories();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mprecord_editvideo_filter_view;
    }

    @Override
    public void setData(String mediaPath, MpRecordMedia report) {
        Log.i("devtag", "setData------>" + mediaPath);
        this.videoPath = mediaPath;
        this.media = report;
    }

    @Override
    public void initDao() {
        filterDao = new EntityDao(MpRecordFilter.class);
    }

    private void getFilterFromLocal() {
        // filter_version 0 means the database has not been seeded yet; after seeding it is set to
        // 1, so later calls read the database instead.
        int version = AppTimeStore.getInt("filter_version", 0);
        if (version < 1) {
            //第一次解析json文件
            String json = readAssetText(context, "mprecord_filter.json");
            filters = new Gson().fromJson(json, new TypeToken<ArrayList<MpRecordFilter>>() {
            }.getType());
            // Every filter from the asset gets the same resource folder, <root>/Filter, which the
            // native filter call later receives as localPath.
            String fitlerPath = new File(FileUtil.getRootDir(context), "Filter").getAbsolutePath();
            if (filters != null) {
                for (MpRecordFilter filter : filters) {
                    filter.localPath = fitlerPath;
                }
            }
            filterDao.insertWithTransaction(filters);
            AppTimeStore.putInt("filter_version", 1);
        } else {
            //从数据库查询
            filters = filterDao.getAll(true);
        }
    }

    /**
     * Reads an asset as one string. Lines are joined without separators, so line breaks are
     * dropped, and the result is trimmed. On an IOException any text read so far is discarded and
     * an empty string is returned.
     */
    public static String readAssetText(Context context, String fileName) {
        StringBuilder Result = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                Result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Result.delete(0, Result.length());
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Result.toString().trim();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onFilterSelected(final MpRecordFilter filter) {
        boolean intercept = true;
        if (filter._id == 1) {
            if (callBack != null) {
                callBack.applyFilter(filter);
            }
            selectedFilterId = filter._id;
            selectIndicator(filter.categoryIndex);
        } else if (filter._id == selectedFilterId) {
            if (mode == 3) {
                intercept = false;
            } else {
                showSeekView(filter);
                selectedFilterId = filter._id;
                intercept = false;
            }
        } else {
            // Marks the next seek view as freshly opened so that getSeekView presets its progress.
            seekAnimating = true;
            if (callBack != null) {
                callBack.applyFilter(filter);
            }

            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int visibleCount = layoutManager.getChildCount();
            // x is the tapped item's offset inside the visible window, using position = _id - 1.
            // Example: first visible 4 and 6 children; _id 7 gives x 2, in the left half, so item
            // 4 is aligned to the left edge; _id 9 gives x 4, in the right half, so the strip
            // moves 95dp to the right.
            int x = (int) (filter._id - 1 - firstPosition);
            if (x >= 0 && x < visibleCount / 2) {
                scrollToPosition(firstPosition);
            } else if (x >= visibleCount / 2 && x <= visibleCount) {
                filterRecycler.smoothScrollBy(DensityUtils.dp2px(95), 0);
            }
            selectedFilterId = filter._id;
            // categoryIndex is an index into categories, whose order is the tab order.
            selectIndicator(filter.categoryIndex);
        }
        return intercept;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Only a real move touches the adapter, so re-selecting the same position leaves its state
        // alone.
        if (fromPosition != toPosition) {
            adapter.unselectItem(fromPosition);
            adapter.selectItem(toPosition);
        }
    }

    @Override
    public void onFilterChanged(MpRecordFilter filter, float intensity) {
        // Forwards each intensity change from the seek view straight to the editor callback.
        callBack.adjustFilterIntensity(filter, intensity);
    }

    @Override
    public void onFilterConfirmed(MpRecordFilter filter, float intensity) {

    }

    @Override
    public void onFilterCancel() {

    }

    public void showSeekView(MpRecordFilter filter) {
        // Only one seek view is shown at a time: the cached view for this filter replaces whatever
        // was in the overlay. seekAnimating is cleared only after getSeekView has read it.
        seekContainer.removeAllViews();
        seekContainer.addView(getSeekView(filter));
        seekAnimating = false;
    }

    public MpRecordEditFilterSeekView getSeekView(MpRecordFilter filter) {
        // The long _id is narrowed to int to serve as the SparseArray key.
        seekView = seekViews.get((int) filter._id);
        if (seekView == null) {
            seekView = new MpRecordEditFilterSeekView(context);
            seekView.setCallBack(this);
            seekViews.put((int) filter._id, seekView);
        }
        // After a new filter was applied, the cached view's progress is preset to 200 before the
        // filter is set on it.
        if (seekAnimating) {
            seekView.progress = 200;
        }
        seekView.setFilter(filter);
        seekView.setVisibility(View.VISIBLE);
        return seekView;
    }

    private void initCategories() {
        // The second constructor argument is the strip position where the category's filters
        // start, used by scrollToPosition and the tab handler. The list order is the tab order
        // that categoryIndex and selectIndicator refer to. The first three categories all start at
        // 0.
        FilterCategory none = new FilterCategory("无", 0, false);
        categories.add(none);
        FilterCategory original = new FilterCategory("·", 0, false);
        categories.add(original);
        FilterCategory person = new FilterCategory("人物", 0, false);
        categories.add(person);
        FilterCategory food = new FilterCategory("美食", 8, false);
        categories.add(food);
        FilterCategory outdoor = new FilterCategory("户外", 14, false);
        categories.add(outdoor);
        FilterCategory film = new FilterCategory("胶片", 22, false);
        categories.add(film);
        FilterCategory street = new FilterCategory("街拍", 29, false);
        categories.add(street);
        FilterCategory blackwhite = new FilterCategory("黑白", 35, false);
        categories.add(blackwhite);
        // Indicator titles are built from the finished list, so the list must be filled first.
        initIndicator();
    }

    private void scrollToPosition(int position) {
        // First and last positions come from the attached children, so they cover laid-out items
        // and not only fully visible ones.
        int firstPosition = filterRecycler.getChildLayoutPosition(filterRecycler.getChildAt(0));
        int lastPosition = filterRecycler.getChildLayoutPosition(filterRecycler.getChildAt(filterRecycler.getChildCount() - 1));

        // A target that is off-screen is first brought in with smoothScrollToPosition.
        // pendingScroll then makes the scroll listener call this method again once the item is on
        // screen, which takes the aligning branch.
        if (position < firstPosition) {
            filterRecycler.smoothScrollToPosition(position);
            scrollTarget = position;
            pendingScroll = true;
        } else if (position <= lastPosition) {
            // For an on-screen target the scroll equals the child's left edge minus 5dp, which
            // leaves the item 5dp from the strip's start. Example: a left of 300px at density 2
            // scrolls by 290px.
            int where = position - firstPosition;
            if (where >= 0 && where < filterRecycler.getChildCount()) {
                int offset = filterRecycler.getChildAt(where).getLeft();
                filterRecycler.smoothScrollBy(offset - DensityUtils.dp2px(5), 0);
            }
        } else {
            filterRecycler.smoothScrollToPosition(position);
            scrollTarget = position;
            pendingScroll = true;
        }
    }

    @Override
    public void setMode(int mode, boolean reinitFilter) {
        this.mode = mode;
        Log.i("devtag", "-------->setMode");
        // A full reset happens only when entering mode 3 with reinitFilter: the tab goes back to 1
        // and each filter's selected flag is cleared.
        boolean fresh = mode == 3 && reinitFilter;
        loadFilterThumbnails(fresh);
        // The last shown seek view is hidden whenever the mode changes.
        if (seekView != null) {
            seekView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("devtag", "onWindowFocusChanged------>" + hasFocus);
        // Each focus gain reloads the filter list and re-renders every thumbnail. The adapter is
        // built only on the first gain; later lists reach it through setFilters when thumbnail
        // loading completes.
        if (hasFocus) {
            getFilterFromLocal();
            if (adapter == null) {
                adapter = new FilterAdapter(context, filters, MpRecordEditVideoFilterView1.this);
                filterRecycler.setAdapter(adapter);
            }
            loadFilterThumbnails(false);
        }

    }

    /**
     * Finishes deferred work whenever the strip's scroll state changes.
     */
    class FilterScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Second pass of scrollToPosition: the first pass scrolled the target onto the screen,
            // and this one aligns it.
            if (pendingScroll) {
                pendingScroll = false;
                scrollToPosition(scrollTarget);
            }

            // A tab tap defers moving the highlight until scrolling is idle and the target item's
            // holder is attached, so the adapter updates an item that is laid out.
            if (pendingSelect && newState == RecyclerView.SCROLL_STATE_IDLE
                    && (FilterAdapter.FilterViewHolder) filterRecycler.findViewHolderForAdapterPosition(pendingIndex) != null) {
                pendingSelect = false;
                onItemMoved(adapter.selectedPosition, pendingIndex);
                adapter.selectedPosition = pendingIndex;
            }
        }
    }

    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#FAFAFA"));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setSmoothScroll(true);
        commonNavigator.setFollowTouch(false);
        // The adapter reports one title per category and builds a clickable title view for each.
        commonNavigator.setAdapter(new com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.a.a() {
            @Override
            public int a() {
                return categories == null ? 0 : categories.size();
            }

            @Override
            public com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.a.d a(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context, DensityUtils.dp2px(15));
                simplePagerTitleView.setText(categories.get(position).name);
                simplePagerTitleView.setNormalColor(Color.parseColor("#97979c"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#24242c"));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The "·" tab does nothing on click.
                        if (!categories.get(position).name.equals("·")) {
                            // The first tab applies filters[0], selects it and moves the highlight
                            // at once, using the tab index 0 as the strip position.
                            if (categories.get(position).name.equals("无") && filters != null) {
                                if (callBack != null) {
                                    callBack.applyFilter(filters.get(0));
                                }
                                selectedFilterId = filters.get(0)._id;
                                selectedCategory = categories.get(position);
                                selectIndicator(position);
                                onItemMoved(adapter.selectedPosition, position);
                                adapter.selectedPosition = position;
                            } else {
                                // Other tabs pick the filter just after the category's start
                                // position, or position 1 when the start is 0. Example: a start of
                                // 8 gives pendingIndex 9, which is applied at once, while the
                                // strip scrolls to 8 and the highlight waits for the scroll
                                // listener.
                                pendingIndex = defaultIndex;
                                FilterCategory category = categories.get(position);
                                if (category.position != 0) pendingIndex = category.position + 1;
                                pendingSelect = true;
                                selectedCategory = category;
                                seekAnimating = true;
                                if (callBack != null) {
                                    callBack.applyFilter(filters.get(pendingIndex));
                                }
                                selectedFilterId = filters.get(pendingIndex)._id;
                                scrollToPosition(category.position);
                                selectIndicator(position);
                            }
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.a.c a(Context context) {
                return null;
            }
        });
        indicator.setNavigator(commonNavigator);
    }

    /**
     * Strip position and flag for a highlight move that waits until scrolling stops.
     */
    private int pendingIndex = 0;
    private boolean pendingSelect = false;

    private void selectIndicator(int position) {
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    /**
     * Renders a thumbnail for every filter on a background stream and updates each item as it
     * arrives; fresh also resets the tab and the selected flags.
     */
    private void loadFilterThumbnails(final boolean fresh) {
        if (fresh) {
            selectIndicator(1);
        }
        Observable<MpRecordFilter> observable = Observable.a(new Observable.OnSubscribe<MpRecordFilter>() {
            @Override
            public void call(Subscriber<? super MpRecordFilter> subscriber) {
                // A video's thumbnail source is its cover, the video path with its extension
                // replaced by ".jpg".
                String path = videoPath;
                if (CoverPathHelper.isSupported(videoPath)) {
                    path = videoPath.substring(0, videoPath.lastIndexOf('.')) + ".jpg";
                }
                for (MpRecordFilter filter : filters) {
                    // One buffer of 4 bytes per pixel, matching ARGB_8888; for example thumbSize
                    // 100 gives 40,000 bytes. The native call fills it with the filter applied to
                    // the cover image.
                    byte[] writeBuf = new byte[MediaSelection.thumbSize * MediaSelection.thumbSize * 4];
                    YXVideoEditInterface.getInstance().changeImageFilterToBuf(filter.useName, filter.localPath, path, writeBuf, MediaSelection.thumbSize, MediaSelection.thumbSize, 0);
                    Bitmap bitmap = Bitmap.createBitmap(MediaSelection.thumbSize, MediaSelection.thumbSize, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(writeBuf).position(0));
                    // Mode 3 thumbnails are box-blurred in place, with both blur arguments set to
                    // 10.
                    if (mode == 3) {
                        NativeBlurFilter.iterativeBoxBlur(bitmap, 10, 10);
                    }
                    filter.bitmap = bitmap;
                    if (fresh) {
                        filter.isSelected = false;
                    }
                    subscriber.onNext(filter);
                }
                subscriber.onCompleted();
            }
        });

        Subscriber<MpRecordFilter> subscriber = new Subscriber<MpRecordFilter>() {

            @Override
            public void onCompleted() {
                // Once all items are done, the adapter gets the current list and redraws fully, so
                // a list reloaded after the adapter was built replaces the old one.
                adapter.setFilters((ArrayList<MpRecordFilter>) filters);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MpRecordFilter filter) {
                updateItem(filter);
            }

            public void updateItem(final MpRecordFilter filter) {
                // Each item is refreshed at position _id - 1 as its thumbnail arrives.
                adapter.notifyItemChanged((int) filter._id - 1);
            }
        };
        observable
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .b(subscriber);
    }
}
