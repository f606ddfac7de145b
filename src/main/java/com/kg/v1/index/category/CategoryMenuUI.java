package com.kg.v1.index.category;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;

import app.category.list.CategoryMenuCallback;
import app.category.list.CategoryPageView;
import app.category.list.CategoryPair;
import listener.ItemListener;

import com.pelteno.view.SwipeBackLayout;
import com.pelteno.view.Tips;

import decoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Metadata;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.system.UIUtils;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u00b6\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0011\n\u0002\u0010\0\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0007\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u00032\u00020\u00042\b\u0012\u0004\u0012\u00020\u00060\u00052\u00020\u00072\u00020\b:\u0002STB%\b\u0007\u0012\u0006\u0010\t\u001a\u00020\n\u0012\n\b\u0002\u0010\u000b\u001a\u0004\u0018\u00010\f\u0012\b\b\u0002\u0010\r\u001a\u00020\u000e\u00a2\u0006\u0002\u0010\u000fJ-\u0010&\u001a\u00020'2\u0006\u0010&\u001a\u00020\u000e2\u0016\u0010(\u001a\f\u0012\b\b\u0001\u0012\u0004\u0018\u00010*0)\"\u0004\u0018\u00010*H\u0016\u00a2\u0006\u0002\u0010+J\u0012\u0010,\u001a\u00020\u00192\b\u0010-\u001a\u0004\u0018\u00010.H\u0016J\u0010\u0010/\u001a\u00020'2\b\b\u0002\u00100\u001a\u00020\u0019J\u0012\u00101\u001a\u00020'2\b\u00102\u001a\u0004\u0018\u000103H\u0002J\u0006\u00104\u001a\u00020\u0019J\u0012\u00105\u001a\u00020'2\b\u00106\u001a\u0004\u0018\u000103H\u0016J\u0012\u00107\u001a\u00020'2\b\u00108\u001a\u0004\u0018\u000109H\u0014J\u0006\u0010:\u001a\u00020'J\b\u0010;\u001a\u00020'H\u0014J\b\u0010<\u001a\u00020'H\u0016J\u0010\u0010=\u001a\u00020'2\u0006\u0010>\u001a\u00020\u0006H\u0016J\b\u0010?\u001a\u00020'H\u0016J\u0010\u0010@\u001a\u00020'2\u0006\u0010A\u001a\u00020BH\u0016J\b\u0010C\u001a\u00020'H\u0016J\b\u0010D\u001a\u00020'H\u0016J\u0018\u0010E\u001a\u00020'2\u0006\u0010F\u001a\u00020G2\u0006\u0010H\u001a\u00020GH\u0016J\u0010\u0010I\u001a\u00020'2\u0006\u0010J\u001a\u00020\u0015H\u0016J\u0010\u0010K\u001a\u00020'2\u0006\u0010A\u001a\u00020BH\u0002J\u0010\u0010L\u001a\u00020'2\u0006\u0010A\u001a\u00020BH\u0002J\u0010\u0010M\u001a\u00020'2\b\u0010N\u001a\u0004\u0018\u00010OJ\"\u0010M\u001a\u00020'2\b\u0010N\u001a\u0004\u0018\u00010O2\u0006\u0010P\u001a\u00020\u000e2\b\b\u0002\u0010Q\u001a\u00020\u0019J\b\u0010R\u001a\u00020'H\u0016R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0014\u001a\u0004\u0018\u00010\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u0017X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0018\u001a\u00020\u0019X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u001a\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u001b\u001a\u0004\u0018\u00010\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u001c\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u001d\u001a\u0004\u0018\u00010\u001eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u001f\u001a\u0004\u0018\u00010 X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010!\u001a\u0004\u0018\u00010\"X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010#\u001a\u0004\u0018\u00010\u001eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010$\u001a\u0004\u0018\u00010%X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006U", d2 = {"Lcom/kg/v1/index/category/CategoryMenuUI;",
        "Landroid/widget/FrameLayout;", "Lcom/pelteno/view/Tips$TipCallback;", "Landroid/view/View$OnClickListener;",
        "Lcom/kg/v1/index/category/CategoryMenuView;", "Lcom/kg/v1/index/category/ItemListener;",
        "Lcom/kg/v1/index/category/CategoryItemBean;", "Landroid/view/ViewTreeObserver$OnGlobalLayoutListener;",
        "Lcom/pelteno/view/SwipeBackLayout$SwipeBackListener;", "context", "Landroid/content/Context;", "attrs",
        "Landroid/util/AttributeSet;", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V",
        "hotCategoryAdapter", "Lcom/kg/v1/index/category/CategoryMenuUI$CategoryAdapter;", "hotCategoryList",
        "Landroid/support/v7/widget/RecyclerView;", "mCategoryHomeCall", "Lcom/kg/v1/index/category/CategoryHomeCall;",
        "mCategoryMenuPresenter", "Lcom/kg/v1/index/category/CategoryMenuPresenter;", "mIsDestroy", "", "mScreenW",
        "moreCategoryAdapter", "moreCategoryList", "moreCategoryTitle", "Landroid/widget/TextView;", "swipeBackLayout",
        "Lcom/pelteno/view/SwipeBackLayout;", "tipView", "Lcom/pelteno/view/Tips;", "title", "title_back_img",
        "Landroid/widget/ImageView;", "cmd", "", "params", "", "", "(I[Ljava/lang/Object;)V",
        "forbiddenSwipeInSpecialStatus", "ev", "Landroid/view/MotionEvent;", "hideUI", "needAnim", "initView", "view",
        "Landroid/view/View;", "isShowing", "onClick", "v", "onConfigurationChanged", "newConfig",
        "Landroid/content/res/Configuration;", "onDestroy", "onFinishInflate", "onGlobalLayout", "onItemClick", "item",
        "onLoadDataError", "onLoadDataSucc", "data", "Lcom/kg/v1/index/category/CategoryMenuData;", "onRequestJump",
        "onRequestRetry", "onViewPositionChanged", "fractionAnchor", "", "fractionScreen", "setMenuCall", "call",
        "showHotCategoryData", "showMoreCategoryData", "showUI", "menuData",
        "Lcom/kg/v1/index/category/CategoryDataWrapper;", "dx", "isEnd", "swipeBackFinish", "CategoryAdapter",
        "CategoryHolder", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public final class CategoryMenuUI extends FrameLayout implements Tips.TipCallback, View.OnClickListener, CategoryPageView, ItemListener<CategoryItemBean>, ViewTreeObserver.OnGlobalLayoutListener, SwipeBackLayout.OnSwipeBackListener {
    public HashMap _$_findViewCache;
    public CategoryMenuCallback mCategoryHomeCall;
    public boolean mIsDestroy;
    public int mScreenW;

    public CategoryMenuPresenter presenter;
    public CategoryAdapter hotCategoryAdapter;
    public RecyclerView hotCategoryList;
    public CategoryAdapter moreCategoryAdapter;
    public RecyclerView moreCategoryList;
    public TextView moreCategoryTitle;
    public SwipeBackLayout swipeBackLayout;
    public Tips tipView;
    public TextView title;
    public ImageView titleBackImg;

    @Override
    public void cmd(int i, @NonNull Object... params) {
        Intrinsics.checkNotNullParameter(params, "params");
    }

    @Override
    public boolean forbiddenSwipeInSpecialStatus(@Nullable MotionEvent ev) {
        return false;
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
    }

    public static final class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {
        @NonNull
        public ItemListener<CategoryItemBean> listener;
        @NonNull
        public List<CategoryItemBean> items;


        public CategoryAdapter(@NonNull ItemListener<CategoryItemBean> listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.listener = listener;
            this.items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }


        public final void setItems(@NonNull List<CategoryItemBean> items) {
            Intrinsics.checkNotNullParameter(items, "<set-?>");
            this.items = items;
        }

        @NonNull
        public final List<CategoryItemBean> getItems() {
            return this.items;
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            holder.bind(this.items.get(position));
        }

        @Override
        @NonNull
        public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            View view = View.inflate(parent.getContext(), R.layout.bb_category_home_menu_item, null);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            return new CategoryHolder(view, this.listener);
        }

        @NonNull
        public final ItemListener<CategoryItemBean> getListener() {
            return this.listener;
        }

        public final void setListener(@NonNull ItemListener<CategoryItemBean> listener) {
            Intrinsics.checkNotNullParameter(listener, "<set-?>");
            this.listener = listener;
        }
    }

    public static final class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CategoryItemBean item;
        public TextView nameView;
        @NonNull
        public ItemListener<CategoryItemBean> listener;

        public CategoryHolder(@NonNull View view, @NonNull ItemListener<CategoryItemBean> listener) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.listener = listener;
            this.nameView = (TextView) view.findViewById(R.id.itemNameTxt);
            view.setOnClickListener(this);
        }

        @NonNull
        public final ItemListener<CategoryItemBean> getListener() {
            return this.listener;
        }

        public final void setListener(@NonNull ItemListener<CategoryItemBean> listener) {
            Intrinsics.checkNotNullParameter(listener, "<set-?>");
            this.listener = listener;
        }

        public final void bind(@NonNull CategoryItemBean categoryItemBean) {
            Intrinsics.checkNotNullParameter(categoryItemBean, "categoryItemBean");
            TextView textView = this.nameView;
            if (textView != null) {
                textView.setText(categoryItemBean.getName());
            }
            this.item = categoryItemBean;
        }

        @Override
        public void onClick(@Nullable View v) {
            CategoryItemBean categoryItemBean = this.item;
            if (categoryItemBean != null) {
                this.listener.onItem(categoryItemBean);
            }
        }
    }

    public View findViewCached(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), view);
        return view;
    }

    private final void showHotCategoryData(CategoryPair pair) {
        List<CategoryItemBean> topCategories = pair.getTopCategories();
        if (topCategories != null) {
            if (this.hotCategoryAdapter == null) {
            this.hotCategoryAdapter = new CategoryAdapter(this);
            RecyclerView recyclerView = this.hotCategoryList;
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            }
            int space = UIUtils.dipToPx(getContext(), 6);
            recyclerView = this.hotCategoryList;
            if (recyclerView != null) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(space, space, 0));
            }
            recyclerView = this.hotCategoryList;
            if (recyclerView != null) {
                recyclerView.setAdapter(this.hotCategoryAdapter);
            }
            }
            CategoryAdapter categoryAdapter = this.hotCategoryAdapter;
            if (!(categoryAdapter == null || categoryAdapter.getItems() == null)) {
                categoryAdapter.getItems().clear();
            }
            categoryAdapter = this.hotCategoryAdapter;
            if (!(categoryAdapter == null || categoryAdapter.getItems() == null)) {
                categoryAdapter.getItems().addAll(topCategories);
            }
            CategoryAdapter categoryAdapter2 = this.hotCategoryAdapter;
            if (categoryAdapter2 != null) {
                categoryAdapter2.notifyDataSetChanged();
            }
        }
    }

    private final void showMoreCategoryData(CategoryPair pair) {
        Collection<CategoryItemBean> categories = pair.getBottomCategories();
        if (!(categories == null || categories.isEmpty())) {
            TextView textView = this.moreCategoryTitle;
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
            if (this.moreCategoryAdapter == null) {
                this.moreCategoryAdapter = new CategoryAdapter(this);
                RecyclerView recyclerView = this.moreCategoryList;
                if (recyclerView != null) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                }
                int space = UIUtils.dipToPx(getContext(), 6);
                recyclerView = this.moreCategoryList;
                if (recyclerView != null) {
                    recyclerView.addItemDecoration(new GridSpacingDecoration(space, space, 0));
                }
                recyclerView = this.moreCategoryList;
                if (recyclerView != null) {
                    recyclerView.setAdapter(this.moreCategoryAdapter);
                }
            }
                CategoryAdapter categoryAdapter = this.moreCategoryAdapter;
                if (!(categoryAdapter == null || categoryAdapter.getItems() == null)) {
                    categoryAdapter.getItems().clear();
                }
                categoryAdapter = this.moreCategoryAdapter;
                if (!(categoryAdapter == null || categoryAdapter.getItems() == null)) {
                    List<CategoryItemBean> items = categoryAdapter.getItems();
                    List<CategoryItemBean> bottomCategories = pair.getBottomCategories();
                    if (bottomCategories == null) {
                        Intrinsics.throwNpe();
                    }
                    items.addAll(bottomCategories);
                }
                categoryAdapter = this.moreCategoryAdapter;
                if (categoryAdapter != null) {
                    categoryAdapter.notifyDataSetChanged();
                }
        } else {
            TextView textView = this.moreCategoryTitle;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public final boolean isShowing() {
        return getParent() != null && getVisibility() == View.VISIBLE;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final void onDestroy() {
        this.mIsDestroy = true;
        CategoryMenuPresenter categoryMenuPresenter = this.presenter;
        if (categoryMenuPresenter != null) {
            categoryMenuPresenter.destroy();
        }
    }

    @Override
    public void onClick(@Nullable View v) {
        Integer id;
        if (v != null) {
            id = v.getId();
        } else {
            id = null;
        }
        if (id != null && id.intValue() == R.id.title_back_img) {
            hideUI$default(this, false, 1, null);
        }
    }

    @Override
    public void onConfigurationChanged(@Nullable Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mScreenW = UIUtils.getScreenWidth(AppContext.getContext());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onGlobalLayout() {
        View rootView = getRootView();
        if (rootView != null) {
            ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
        }
        onRequestRetry();
        if (DebugLog.isDebug()) {
            Log.d("CView", "onGlobalLayout");
        }
    }

    @Override
    public void onLoadDataError() {
        if (isShowing() && !this.mIsDestroy) {
            Tips tips = this.tipView;
            if (tips != null) {
                tips.showTip(Tips.TipType.Retry);
            }
        }
    }

    @Override
    public void onRequestRetry() {
        try {
            if (DebugLog.isDebug()) {
                Log.d("CView", "onRequestRetry");
            }
            Tips tips = this.tipView;
            if (tips != null) {
                tips.showTip(Tips.TipType.LoadingTip);
            }
            this.presenter.requestCategoryData();
        } catch (Throwable e) {
        }
    }

    @Override
    public void setMenuCall(@NonNull CategoryMenuCallback call) {
        Intrinsics.checkNotNullParameter(call, "call");
        this.mCategoryHomeCall = call;
    }

    @Override
    public void swipeBackFinish() {
        hideUI$default(this, false, 1, null);
    }

    // Kotlin default argument: needAnim defaults to true
    public static void hideUI$default(CategoryMenuUI categoryMenuUI, boolean z, int i, Object obj) {
        if ((i & 1) != 0) {
            z = true;
        }
        categoryMenuUI.hideUI(z);
    }

    public final void hideUI(boolean needAnim) {
        try {
            onDestroy();
            Context context = getContext();
            if (context != null) {
                Context activity = context instanceof Activity ? context : null;
                if (!(activity == null || getParent() == null)) {
                    final ViewParent parent = getParent();
                    if (needAnim) {
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(this, "translationX", new float[]{0.0F, 1.0f * ((float) UIUtils.getScreenWidth(getContext()))});
                        objectAnimatorX.setDuration(200);
                        objectAnimatorX.addListener(new CategoryMenuUI$RemoveViewOnEndListener(parent, this, needAnim));
                        objectAnimatorX.start();
                    } else {
                        try {
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(this);
                            }
                        } catch (Throwable th) {
                        }
                    }
                    CategoryMenuCallback categoryHomeCall = this.mCategoryHomeCall;
                    if (categoryHomeCall != null) {
                        categoryHomeCall.onMenuDismissed();
                    }
                }
            }
        } catch (Throwable th2) {
        }
    }

    public CategoryMenuUI(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @JvmOverloads
    public CategoryMenuUI(@NonNull Context context) {
        this(context, null, 0, 6, null);
    }

    @JvmOverloads
    public CategoryMenuUI(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    @JvmOverloads
    public CategoryMenuUI(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        View.inflate(context, R.layout.bb_category_home_menu_ui, this);
        setPadding(0, SystemProperty.getStatusBarHeight(AppContext.getContext()), 0, 0);
        initView(this);
        this.presenter = new CategoryMenuPresenter(context, this);
        // Swallows clicks on the menu background so they don't reach the views underneath
        setOnClickListener(CategoryMenuUI$EmptyClickListener.INSTANCE);
        SwipeBackLayout swipeBackLayout = this.swipeBackLayout;
        if (swipeBackLayout != null) {
            swipeBackLayout.setOnSwipeBackListener(this);
        }
        this.mScreenW = UIUtils.getScreenWidth(AppContext.getContext());
    }

    // Kotlin default argument: isEnd defaults to false
    public static void showUI$default(CategoryMenuUI categoryMenuUI, CategoryDataWrapper categoryDataWrapper, int i, boolean z, int i2, Object obj) {
        if ((i2 & 4) != 0) {
            z = false;
        }
        categoryMenuUI.showUI(categoryDataWrapper, i, z);
    }

    public final void showUI(@Nullable CategoryDataWrapper menuData, int dx, boolean isEnd) {
        this.presenter.bindData(menuData);
        if (getParent() != null) {
            if (isEnd) {
                if (Float.compare(getTranslationX(), 0.0F) == 0) {
                    CategoryMenuCallback categoryHomeCall = this.mCategoryHomeCall;
                    if (categoryHomeCall != null) {
                        categoryHomeCall.onMenuShown();
                        return;
                    }
                    return;
                } else if (Float.compare(getTranslationX(), 0.75f * ((float) this.mScreenW)) <= 0) {
                    // Dragged far enough: settle the menu fully open
                    setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(this, "translationX", new float[]{getTranslationX(), 0.0F});
                    objectAnimatorX.setDuration(100);
                    objectAnimatorX.start();
                    CategoryMenuCallback categoryHomeCall = this.mCategoryHomeCall;
                    if (categoryHomeCall != null) {
                        categoryHomeCall.onMenuShown();
                        return;
                    }
                    return;
                } else {
                    Context context = getContext();
                    if (context != null) {
                        Context activity = context instanceof Activity ? context : null;
                        if (!(activity == null || getParent() == null)) {
                            final ViewParent parent = getParent();
                            onDestroy();
                            setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            ObjectAnimator objectAnimatorX2 = ObjectAnimator.ofFloat(this, "translationX", new float[]{getTranslationX(), 1.0f * ((float) UIUtils.getScreenWidth(getContext()))});
                            objectAnimatorX2.setDuration(200);
                            objectAnimatorX2.addListener(new CategoryMenuUI$RemoveAndResetLayerListener(parent, this));
                            objectAnimatorX2.start();
                            return;
                        }
                        return;
                    }
                    return;
                }
            } else if (Float.compare(getTranslationX(), 0.0F) != 0) {
                setTranslationX(Math.max(0.0F, ((float) (UIUtils.getScreenWidth(getContext()) - dx)) * 1.0f));
                return;
            } else {
                return;
            }
        }
        this.mIsDestroy = false;
        Context context2 = getContext();
        if (context2 instanceof Activity) {
            ViewGroup containerView = (ViewGroup) ((Activity) context2).findViewById(android.R.id.content);
            setTranslationX(Math.max(0.0F, ((float) (this.mScreenW - dx)) * 1.0f));
            if (containerView != null) {
                containerView.addView(this);
            }
            if (containerView != null) {
                ViewTreeObserver viewTreeObserver = containerView.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.addOnGlobalLayoutListener(this);
                }
            }
        }
        View rootView = getRootView();
        Runnable retryTask = new Runnable() {
            @Override
            public final void run() {
                CategoryMenuUI.this.onRequestRetry();
            }
        };
        if (rootView != null) {
            rootView.post(retryTask);
        }
    }

    public final void showUI(@Nullable CategoryDataWrapper menuData) {
        this.presenter.bindData(menuData);
        ViewParent parent = getParent();
        if (parent != null && (parent instanceof ViewGroup)) {
            ((ViewGroup) parent).removeView(this);
        }
        Context context = getContext();
        if (context instanceof Activity) {
            this.mIsDestroy = false;
            ViewGroup containerView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            if (containerView != null) {
                containerView.addView(this);
            }
            if (containerView != null) {
                ViewTreeObserver viewTreeObserver = containerView.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.addOnGlobalLayoutListener(this);
                }
            }
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(this, "translationX", new float[]{1.0f * ((float) UIUtils.getScreenWidth(getContext())), 0.0F});
            objectAnimatorX.setDuration(200);
            objectAnimatorX.start();
            CategoryMenuCallback categoryHomeCall = this.mCategoryHomeCall;
            if (categoryHomeCall != null) {
                categoryHomeCall.onMenuShown();
            }
        }
        View rootView = getRootView();
        Runnable retryTask = new Runnable() {
            @Override
            public final void run() {
                CategoryMenuUI.this.onRequestRetry();
            }
        };
        if (rootView != null) {
            rootView.post(retryTask);
        }
    }

    @Override
    public void showCategoryData(@NonNull CategoryPair data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (isShowing()) {
            if (!this.mIsDestroy) {
                Tips tips = this.tipView;
                if (tips != null) {
                    tips.showTip(Tips.TipType.HideTip);
                }
                showHotCategoryData(data);
                showMoreCategoryData(data);
            }
        }
    }

    @Override
    public void onItem(@NonNull CategoryItemBean item) {
        Intrinsics.checkNotNullParameter(item, "item");
        CategoryMenuCallback categoryHomeCall = this.mCategoryHomeCall;
        if (categoryHomeCall != null) {
            categoryHomeCall.onCategorySelected(item);
        }
    }

    private final void initView(View view) {
        this.tipView = view != null ? (Tips) view.findViewById(R.id.tipView) : null;
        this.titleBackImg = view != null ? (ImageView) view.findViewById(R.id.title_back_img) : null;
        this.title = view != null ? (TextView) view.findViewById(R.id.title) : null;
        Tips tips = this.tipView;
        if (tips != null) {
            tips.setTipCallback(this);
        }
        tips = this.tipView;
        if (tips != null) {
            tips.setStyle(true);
        }
        ImageView imageView = this.titleBackImg;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
        }
        TextView textView = this.title;
        if (textView != null) {
            Resources resources = getResources();
            textView.setText(resources != null ? resources.getString(R.string.bb_category) : null);
        }
        this.hotCategoryList = view != null ? (RecyclerView) view.findViewById(R.id.hotCategoryList) : null;
        this.moreCategoryTitle = view != null ? (TextView) view.findViewById(R.id.moreCatTxt) : null;
        this.moreCategoryList = view != null ? (RecyclerView) view.findViewById(R.id.moreCategoryList) : null;
        this.swipeBackLayout = view != null ? (SwipeBackLayout) view.findViewById(R.id.swipe_back_layout) : null;
    }
}
