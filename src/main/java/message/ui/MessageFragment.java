/*
 * Hosts the message screen. It inflates the layout, sets up the title and back button, and creates
 * a MessagePresenter in onViewCreated. On every onResume it asks the presenter for category data,
 * and the presenter's showCategories callback binds each group to the category binders whose tag
 * matches its name. statusBarOverlay must be set before the view is created to affect the top
 * padding and back-button visibility. A per-id view cache is kept and cleared when the view is
 * destroyed.
 */
package message.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppContext;
import app.base.ClientShowFragment;
import app.subscribe.model.SubscribeGroup;
import category.CategoryBinder;
import category.MessageCateContract;

import com.lanveto.player.R;
import com.kg.v1.eventbus.MessageRetDotEvent;
import com.kg.v1.mine.message.MessageUtils;
import com.kg.v1.mine.message.presenter.MessagePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.system.SystemProperty;

public final class MessageFragment extends ClientShowFragment implements View.OnClickListener, MessageCateContract {

    /**
     * Stays null until onViewCreated, so a resume before the view exists requests nothing.
     */
    public MessagePresenter presenter;

    /**
     * When true, the root view gets top padding equal to the status bar height and the back button
     * is hidden.
     */
    public boolean statusBarOverlay = false;

    @Nullable
    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root is not attached to the container here.
        return inflater.inflate(R.layout.message_fragment, null);
    }

    public final boolean isStatusBarOverlay() {
        return this.statusBarOverlay;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Categories are requested again on every resume, so the bound data is refreshed each
            // time the screen returns.
            presenter.requestCateDate();
        }
    }

    @Override
    public void handleMessageImpl(@Nullable Message msg) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the message source to "main" for everything opened from this screen.
        MessageUtils.Companion.setMessageSource("main");
        View container = statusBarOverlay ? view : null;
        if (container != null) {
            container.setPadding(0, SystemProperty.getStatusBarHeight(AppContext.getContext()), 0, 0);
        }
        backButton = view.findViewById(R.id.title_back_img);
        View backButtonItem = backButton;
        if (backButtonItem != null) {
            // With the overlay on, the screen is treated as embedded and has no back navigation.
            backButtonItem.setVisibility(statusBarOverlay ? View.GONE : View.VISIBLE);
        }
        View backButtonItem2 = backButton;
        if (backButtonItem2 != null) {
            backButtonItem2.setOnClickListener(this);
        }
        titleView = (TextView) view.findViewById(R.id.title);
        View titleViewItemDynamic = titleView;
        if (titleViewItemDynamic != null) {
            TextView titleViewItem = (TextView) titleViewItemDynamic;
            titleViewItem.setText("消息");
        }
        Context context = getContext();
        if (context == null) {
            // The presenter needs a context, so a fragment with no context fails here with
            // NullPointerException.
            throw new NullPointerException();
        }
        presenter = new MessagePresenter(context, this);
    }

    public final void setStatusBarOverlay(boolean z) {
        this.statusBarOverlay = z;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    /**
     * Maps an Integer view id to the View found under getView(), filled lazily by
     * _$_findCachedViewById.
     */
    public HashMap cachedViews;
    public TextView titleView;
    public View backButton;


    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null while no view exists. A lookup that finds nothing stores null, and the next
     * call searches again because null reads as a cache miss.
     */
    public View _$_findCachedViewById(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View) this.cachedViews.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.cachedViews.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onClick(@Nullable View view) {
        // A null view yields a null id, so only a click on the back image finishes the host
        // activity.
        Integer viewId = view != null ? view.getId() : null;
        int backId = R.id.title_back_img;
        if (viewId != null && viewId.intValue() == backId) {
            Activity activity = getHostActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void showCategories(@NonNull List<? extends SubscribeGroup> list) {
        // Each group is compared with every binder by tag and name, so a group binds to all
        // binders sharing its name. A group with no matching binder is skipped, e.g. groups
        // {"comment", "like"} with binders tagged {"comment"} bind only "comment".
        List<CategoryBinder> categoryBinder = MessageUtils.Companion.findCategoryBinders(getView());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int size2 = categoryBinder.size();
            for (int j = 0; j < size2; j++) {
                if (Objects.equals(categoryBinder.get(j).getCateTag(), list.get(i).getName())) {
                    categoryBinder.get(j).bindCategory(list.get(i));
                }
            }
        }

        // Posts MessageRetDotEvent(0, 0) once, after all groups are bound.
        EventBus.getDefault().post(new MessageRetDotEvent(0, 0));
    }

}
