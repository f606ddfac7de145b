/*
 * MVP contract for a user's channel home. The presenter loads data, tracks follow state and an
 * edit mode with pending changes, and adds, removes or moves channels to the top by id. It also
 * manages the list of pages and tabs, and opens or long-presses media items, for which it needs an
 * Activity. There are two view types. UserChannelHomeView is the full screen: it supplies a
 * Context, switches editability and says whether a dialog may be shown. UserChannelHomeCardView is
 * a card-style view that can also show an empty state.
 */
package com.kg.v1.channel;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.List;

import app.base.BaseView;

public interface UserChannelHomeContract {
    abstract class Presenter extends AbsManagePresenter<UserChannelHomeView> {

        public Presenter(Context context, UserChannelHomeView view) {
            super(context, view);
        }

        public abstract void loadData();

        public abstract void updateFollowState(String subscribeId, boolean subscribeStatus);

        public abstract void reportEvent(String event, String channelid);

        public abstract void exitEditMode();

        public abstract void enterEditMode();

        public abstract boolean isEditing();

        /**
         * Lets callers check for unsaved edits before leaving edit mode.
         */
        public abstract boolean hasPendingChanges();

        public abstract void addChannel(String channelId);

        public abstract void removeChannel(String channelId);

        public abstract void moveToTop(String channelId);

        public abstract boolean isChannelSelected(String channelId);

        public abstract List<PageDataModel> getPageList();

        public abstract int getPageCount();

        /**
         * Returns a boolean so the caller can tell whether the long click was consumed.
         */
        public abstract boolean handleItemLongClick(Activity activity, View v, BbMediaItem bbMediaItem);

        public abstract void addPage(PageDataModel pageDataModel);

        public abstract void refreshPages();

        public abstract void openMediaItem(Activity activity, BbMediaItem bbMediaItem);

        public abstract void setViewChecked(View v, boolean selected);

        public abstract void selectTab(int index);
    }

    public interface UserChannelHomeView extends BaseView {

        Context getCtx();

        void setEditable(boolean editable);

        void showPages(List<PageDataModel> pages, BbMediaItem bbMediaItem);

        void notifyDataChanged();

        void updatePage(int position, PageDataModel pageDataModel);

        /**
         * Lets the presenter ask before showing a dialog.
         */
        boolean canShowDialog();

        void showMediaItem(BbMediaItem bbMediaItem);
    }

     interface UserChannelHomeCardView extends BaseView {

        /**
         * Only the card view has an empty state; both views share the page and media item calls.
         */
        void showEmptyState();

        void showPages(List<PageDataModel> pages, BbMediaItem mediaItem);

        void updatePage(int position, PageDataModel pageDataModel);

        void showMediaItem(BbMediaItem bbMediaItem);
    }
}
