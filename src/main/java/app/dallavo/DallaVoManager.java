/*
 * Decides which animated image in a feed list should play, and starts, restarts or stops the
 * drawables of the tracked sub views. The entry points bindCard, onScrolled and
 * onVisibilityChanged gather the sub views of visible cards that carry a GIF cover, and all of
 * them lead into playItems. playItems syncs items and ids through updateItems, picks a start index
 * with findPlayIndex and plays the first visible item from there. When a started drawable calls
 * AnimEndCallback, a rescan 100 ms later runs with scrollState true, which moves past the selected
 * item. Managers are shared per tag through a static map, and lastPlayedId and pendingResume are
 * static, so every manager shares them; release stops everything and marks the manager so late
 * callbacks return early.
 */
package app.dallavo;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.channel3.ChannelProxy;
import app.home.feed.GifSubViewHolder;
import app.userhome2.SafeMessageHandler;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.recyclerview.LRecyclerView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import imagetarget.CacheLog;

import annotation.NonNull;
import annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class DallaVoManager
{

    /**
     * scheduleAnim picks this mode when the drawable's c() value is at least 5000, and MODE_MANUAL
     * when it is below; the mode is stored in AnimEndCallback.
     */
    public static final int MODE_AUTO = 1;

    public static final int MODE_MANUAL = 2;

    /**
     * Held only while getInstance creates and stores a new manager; the lookup before it runs
     * outside the lock.
     */
    public static final Object LOCK = new Object();

    public static final String KEY_RESUME_LAST_PLAY = "resume_last_play";

    public static final String KEY_LAST_GIF = "last_gif";

    /**
     * Managers are keyed by tag.hashCode(), or by Integer.MAX_VALUE for a null tag; tags with
     * equal hash codes share one manager.
     */
    public static SparseArrayCompat<DallaVoManager> instances = new SparseArrayCompat<>();

    /**
     * When set, the next playItems call on page 1 clears it and restores selectedId from
     * lastPlayedId; it is static, so any manager may consume it.
     */
    public static boolean pendingResume = false;

    /**
     * Holds the id of the item most recently started or chosen by setPlayPosition, shared by all
     * managers.
     */
    public static String lastPlayedId;

    /**
     * Holds the ids of items in the same order, rebuilt by updateItems; AnimEndCallback skips its
     * rescan when this is empty.
     */
    public List<String> ids = new ArrayList<>();

    /**
     * items is the list last passed to updateItems (the same object, not a copy), pendingItems is
     * scratch space inside updateItems, and subItems is refilled by bindCard and onScrolled.
     */
    public List<GifSubViewHolder.GifSubView> items , pendingItems, subItems = null;

    /**
     * Created lazily and rebound to each item just before its load, so it follows only the most
     * recent load.
     */
    public GlideLoadListener glideListener;

    /**
     * Created lazily with MODE_AUTO; scheduleAnim updates its mode and id and hands it to each
     * configured drawable.
     */
    public AnimEndCallback animCallback;

    /**
     * Remembered by onScrolled so AnimEndCallback can rescan the same list; it stays null until a
     * scroll sees child views, and release sets it back to null.
     */
    public LRecyclerView recyclerView;

    /**
     * Built once by getRequestOptions and reset to null by release.
     */
    public RequestOptions requestOptions;

    /**
     * Holds the id of the item chosen to play; findPlayIndex starts from its position.
     */
    public String selectedId;

    // DallaVoManager 已释放标志，防止释放后回调继续操作
    public boolean released = false;

    public boolean flag = false;

    public int pageIndex = 1;

    public final boolean disabled;

    /**
     * Reusable buffer filled by isGifVisible on every check.
     */
    public Rect visibleRect;

    public String currentTag;

    public DallaVoManager()
    {
        this.disabled = false;
        this.released = false;
    }

    /**
     * Global switch that bindCard and onScrolled check before doing any work.
     */
    private boolean isGifEnabled()
    {
        return ChannelProxy.getInstance().isGifAutoPlayEnabled();
    }

    /**
     * Stops the drawable and shows the container of each subItems view that isGifVisible rejects;
     * views that pass are left running. Does nothing when subItems is null or empty.
     */
    public void stopInvisibleGifs()
    {
        if (CollectionUtil.empty(subItems))
            return;

        final int size = subItems.size();
        for (int i = 0; i < size; i++)
        {
            ImageView gifView = subItems.get(i).gifImage;
            boolean visible = isGifVisible(gifView);

            if (!visible)
            {
                Drawable drawable = gifView.getDrawable();
                subItems.get(i).showContainer();
                if (drawable != null && drawable instanceof k0.a_2)
                {
                    ((k0.a_2) drawable).a((k0.a_2.f_2) null);
                    ((k0.a_2) drawable).a(false);
                    ((k0.a_2) drawable).stop();
                }
            }
        }
    }

    /**
     * Plays at most one item of list: the first whose view is visible at or after the index from
     * findPlayIndex. Items before it, and invisible ones up to it, are stopped with their
     * container shown; items after it are not touched.
     */
    private void playItems(List<GifSubViewHolder.GifSubView> list, boolean scrollState)
    {
        if (CollectionUtil.empty(list))
        {
            if (!CollectionUtil.empty(this.items))
            {
                int size = this.items.size();
                for (int i = 0; i < size; i++)
                {
                    ImageView gifView = list.get(i).gifImage;
                    list.get(i).showContainer();
                    if (gifView != null && gifView.getDrawable() != null && gifView.getDrawable() instanceof k0.a_2)
                    {
                        ((k0.a_2) gifView.getDrawable()).a(false);
                        ((k0.a_2) gifView.getDrawable()).stop();
                    }
                }
                this.items.clear();
            }

            if (!CollectionUtil.empty(this.ids))
            {
                this.ids.clear();
            }

            return;
        }

        // Consumed only on the first page, so a resume request waits until page 1 plays; an empty
        // lastPlayedId leaves selectedId unchanged.
        if (pendingResume && pageIndex == 1)
        {
            pendingResume = false;
            if(!TextUtils.isEmpty(lastPlayedId))
                selectedId = lastPlayedId;
        }

        // Must run before findPlayIndex, so that items and ids reflect this list and old items
        // missing from it are stopped first.
        updateItems(list, scrollState);

        int gifIndex = findPlayIndex(list, scrollState);

        final int size = list.size();
        for (int i = 0; i < size; i++)
        {
            ImageView gifImage = list.get(i).gifImage;
            boolean visible = isGifVisible(gifImage);

            // Example: with gifIndex 0, item 0 off screen and item 1 visible, item 0 is stopped
            // and item 1 plays.
            if (visible && i >= gifIndex)
            {
                if(DebugLog.isDebug())
                    DebugLog.d("ZZZZ" , "======" + visibleRect.toString());
                // Only an Activity context leads to a load or a restart, but the loop still
                // breaks, so no later item plays.
                if(gifImage.getContext() instanceof Activity)
                {
                    selectedId = list.get(i).id;
                    // Stored statically so that a later pendingResume on page 1 can return to this
                    // item.
                    lastPlayedId = selectedId;

                    if (glideListener == null)
                    {
                        glideListener = new GlideLoadListener();
                    }
                    // Bound before the load, so that onResourceReady compares against this item's
                    // id.
                    glideListener.bind(list.get(i), selectedId);

                    if (animCallback == null)
                    {
                        animCallback = new AnimEndCallback(MODE_AUTO);
                    }

                    Drawable currentDrawable = gifImage.getDrawable();
                    Object tag = gifImage.getTag();
                    // The view tag holds the id of the last load into this view; a match means the
                    // drawable already shown belongs to this item.
                    boolean isCacheImg = tag != null && tag instanceof String && TextUtils.equals(list.get(i).id, (String) tag);

                    // Reuse path: the drawable already shown is restarted instead of loaded again,
                    // and a running drawable is left as it is.
                    if (isCacheImg && currentDrawable != null && currentDrawable instanceof k0.a_2)
                    {
                        gifImage.setTag(list.get(i).id);
                        k0.a_2 gifDrawable = (k0.a_2) currentDrawable;
                        if (!gifDrawable.isRunning())
                        {
                            // scheduleAnim configures the drawable and attaches animCallback
                            // before stop and start restart it.
                            scheduleAnim(gifDrawable, list.get(i).id);
                            list.get(i).hideContainer();
                            gifDrawable.a(false);
                            // 从头开始播放（重启）
                            gifDrawable.stop();
                            gifDrawable.start();
                        }
                    }
                    else
                    {
                        // Tagged before loading, so onResourceReady applies a result only while
                        // the view still carries this id.
                        gifImage.setTag(list.get(i).id);
                        // A finished owner Activity ends the whole call, not just this item.
                        if (!SafeMessageHandler.isOwnerAlive((Activity) gifImage.getContext()))
                        {
                            return;
                        }

                        // 已有的位图先作为占位图显示
                        gv.e_2<Drawable> loader = gv.b_2.a((Activity) gifImage.getContext()).a(list.get(i).id);
                        if (currentDrawable != null && currentDrawable instanceof BitmapDrawable)
                            loader.d(currentDrawable);
                        else
                            loader.e(R.drawable.item_user_icon_placeholder_color);
                        // The result goes through glideListener, which sets the drawable itself
                        // when its tag check passes.
                        loader.a(getRequestOptions()).b(glideListener).a(gifImage);
                    }
                }

                break;
            }
            else
            {
                Drawable currentDrawable = gifImage.getDrawable();
                list.get(i).showContainer();
                if (currentDrawable != null && currentDrawable instanceof k0.a_2)
                {
                    ((k0.a_2) currentDrawable).a((k0.a_2.f_2) null);
                    ((k0.a_2) currentDrawable).a(false);
                    ((k0.a_2) currentDrawable).stop();
                }
            }
        }
    }

    /**
     * Built once and cached, with RGB_565 decoding, no transition animation, the placeholder
     * colour on error, GIF animation not disabled, and disk caching of the source data only.
     * release sets it back to null, so the next load rebuilds it.
     */
    private RequestOptions getRequestOptions()
    {
        if (requestOptions == null)
        {
            requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .dontAnimate()
                    .error(R.drawable.item_user_icon_placeholder_color)
                    .set(GifOptions.DISABLE_ANIMATION , false)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
        }
        return requestOptions;
    }

    /**
     * Configures a drawable and attaches animCallback with the chosen mode and id. Example: a c()
     * of 6000 takes b(1), a(1) and MODE_AUTO, while a c() of 3000 takes b(2), a(1) and
     * MODE_MANUAL. animCallback must exist; playItems creates it before any path that leads here.
     */
    private void scheduleAnim(@NonNull k0.a_2 gifDrawable , @NonNull String id)
    {
        if (gifDrawable.c() >= 5000)
        {
            gifDrawable.b(1);
            gifDrawable.a(1);

            this.animCallback.setAnimArgs(MODE_AUTO , id);
        }
        else
        {
            gifDrawable.b(2);
            gifDrawable.a(1);

            this.animCallback.setAnimArgs(MODE_MANUAL , id);
        }

        gifDrawable.a(this.animCallback);
    }

    /**
     * Shows the container and stops the k0.a_2 drawable of each entry; release uses it, and a null
     * or empty list is ignored.
     */
    private void stopAll(List<GifSubViewHolder.GifSubView> objList)
    {
        if (CollectionUtil.empty(objList))
            return;

        final int size = objList.size();
        for (int i = 0; i < size; i++)
        {
            ImageView gifView = objList.get(i).gifImage;

            objList.get(i).showContainer();
            if (gifView != null && gifView.getDrawable() != null && gifView.getDrawable() instanceof k0.a_2)
            {
                ((k0.a_2) gifView.getDrawable()).a(false);
                ((k0.a_2) gifView.getDrawable()).stop();
            }
        }
    }

    /**
     * Stops old items that are absent from objList, and when scrollState is true also stops the
     * ones that match, then makes objList the tracked items and rebuilds ids from it in order. On
     * the first call, when items is empty, nothing is stopped.
     */
    private void updateItems(@NonNull List<GifSubViewHolder.GifSubView> objList,boolean scrollState)
    {
        if (!CollectionUtil.empty(items))
        {
            if (this.pendingItems == null)
                this.pendingItems = new ArrayList<>();
            else
                this.pendingItems.clear();

            int size = objList.size();
            // Example: old ids A,B,C and new ids B,D. B matches and is stopped only when
            // scrollState is true. A and C are collected on the last outer pass (i == size - 1),
            // each once, since only ids absent from objList are added.
            for (int i = 0; i < size; i++)
            {
                String id = objList.get(i).id;
                int size2 = this.items.size();
                for (int j = 0; j < size2; j++)
                {
                    if (TextUtils.equals(this.items.get(j).id, id))
                    {
                        if(scrollState)
                        {
                            ImageView gifView = objList.get(i).gifImage;
                            objList.get(i).showContainer();
                            if (gifView != null && gifView.getDrawable() != null && gifView.getDrawable() instanceof k0.a_2)
                            {
                                ((k0.a_2) gifView.getDrawable()).a(false);
                                ((k0.a_2) gifView.getDrawable()).stop();
                            }
                        }
                    }
                    else if (i == size - 1 && !containsId(objList, this.items.get(j).id))
                    {
                        this.pendingItems.add(this.items.get(j));
                    }
                }
            }

            if(!CollectionUtil.empty(pendingItems))
            {
                final int size2 = pendingItems.size();
                for (int i = 0; i < size2; i++)
                {
                    ImageView gifView = this.pendingItems.get(i).gifImage;
                    this.pendingItems.get(i).showContainer();
                    if (gifView != null && gifView.getDrawable() != null && gifView.getDrawable() instanceof k0.a_2)
                    {
                        ((k0.a_2) gifView.getDrawable()).a(false);
                        ((k0.a_2) gifView.getDrawable()).stop();
                    }
                }
                pendingItems.clear();
            }

            // Equal lists, such as items passed back in by onVisibilityChanged, are kept;
            // otherwise the old list object is emptied.
            if (this.items != null && !this.items.equals(objList))
            {
                this.items.clear();
            }
        }

        // Keeps the caller's list object, so when it is subItems, later clears and refills of
        // subItems change items too.
        this.items = objList;

        if (!CollectionUtil.empty(this.ids))
        {
            this.ids.clear();
        }
        int size3 = objList.size();
        for (int i = 0; i < size3; i++)
        {
            this.ids.add(objList.get(i).id);
        }
    }

    /**
     * Linear scan; TextUtils.equals treats two null ids as equal.
     */
    private static boolean containsId(List<GifSubViewHolder.GifSubView> list, String id)
    {
        for (int k = 0; k < list.size(); k++)
        {
            if (TextUtils.equals(list.get(k).id, id))
                return true;
        }
        return false;
    }

    @Deprecated
    public void setFlag(boolean isPlay)
    {
        this.flag = isPlay;
    }

    /**
     * Chooses the item and page to play next and clears released, the only way back after
     * release(); it also updates the static lastPlayedId.
     */
    public void setPlayPosition(int pageNumber, String gifId)
    {
        this.released = false;
        this.pageIndex = pageNumber;
        this.selectedId = gifId;
        lastPlayedId = gifId;
    }

    public static boolean isReleased(DallaVoManager manager)
    {
        return manager.released;
    }

    public static LRecyclerView getRecyclerView(DallaVoManager manager)
    {
        return manager.recyclerView;
    }

    /**
     * Returns the manager for a tag, creating and storing one on first use; a null tag uses the
     * key Integer.MAX_VALUE.
     */
    public static DallaVoManager getInstance(String tag)
    {
        int key = tag == null ? Integer.MAX_VALUE : tag.hashCode();
        DallaVoManager manager = instances.get(key);
        if (manager == null)
        {
            synchronized (LOCK)
            {
                manager = new DallaVoManager();
                instances.put(key, manager);
            }
        }
        return manager;
    }

    /**
     * A null or empty tag clears every manager from the map; otherwise only the entry for
     * tag.hashCode() is removed. Removed managers are not released here.
     */
    public static void removeInstance(String tag)
    {
        if(TextUtils.isEmpty(tag) && instances != null)
            instances.clear();
        if(tag != null && instances != null && instances.get(tag.hashCode()) != null)
            instances.remove(tag.hashCode());
    }

    /**
     * Replaces subItems with the holder's sub views when the holder is a GifSubViewHolder card
     * with a GIF cover, and empties subItems for any other holder; playItems then runs on subItems
     * either way.
     */
    public void bindCard(cardbase.CardItemHolder holder, boolean scrollState)
    {
        if (!isGifEnabled())
        {
            return;
        }
        boolean changed = false;
        if (holder instanceof AbsCardItemViewForMain && hasGifCover((AbsCardItemViewForMain) holder))
        {
            if (holder instanceof GifSubViewHolder)
            {
                changed = true;

                if (this.subItems == null)
                {
                    this.subItems = new ArrayList<>();
                }

                if (this.subItems != null)
                {
                    this.subItems.clear();
                }

                List<GifSubViewHolder.GifSubView> gifViews = ((GifSubViewHolder) holder).getSubGifView();
                if(!CollectionUtil.empty(gifViews))
                {
                    subItems.addAll(gifViews);
                }
            }
        }

        if (!changed && this.subItems != null)
        {
            this.subItems.clear();
        }

        playItems(this.subItems,scrollState);
    }

    /**
     * scheduleAnim attaches this to each drawable it configures; each call to a(...) schedules a
     * rescan on the UI handler 100 ms later.
     */
    public class AnimEndCallback implements k0.a_2.f_2
    {

        public int mode;

        public String id;

        public AnimEndCallback(int mode)
        {
            this.mode = mode;
        }

        public void setAnimArgs(int mode, String id)
        {
            this.id = id;
            this.mode = mode;
        }

        @Override
        public void a(k0.a_2 drawable)
        {
            UIHandlerUtils.getInstance().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // 已释放则不再处理延迟任务
                    if (DallaVoManager.isReleased(DallaVoManager.this))
                        return;

                    if (ids == null || ids.size() <= 0) return;

                    // A remembered RecyclerView is rescanned, so newly visible cards count;
                    // without one, the last subItems are played again. Both pass scrollState true,
                    // which moves findPlayIndex one past selectedId.
                    if (recyclerView != null)
                    {
                        onScrolled(recyclerView, true);
                    }
                    else
                    {
                        refreshItems(DallaVoManager.this, subItems, true);
                    }

                }
            }, 100);
        }
    }

    public static void applyAnim(DallaVoManager that , k0.a_2 drawable , String id)
    {
        that.scheduleAnim(drawable, id);
    }

    public static void refreshItems(DallaVoManager that , List<GifSubViewHolder.GifSubView> objList,boolean scrollState)
    {
        that.playItems(objList,scrollState);
    }

    public static List<String> getIds(DallaVoManager that)
    {
        return that.ids;
    }

    public static String getLastPlayedId()
    {
        return lastPlayedId;
    }

    public static List<GifSubViewHolder.GifSubView> getSubItems(DallaVoManager that)
    {
        return that.subItems;
    }

    /**
     * One listener serves all loads; bind() before each load sets the item and id that the next
     * result is checked against.
     */
    public class GlideLoadListener implements g2.RequestListener
    {

        public GifSubViewHolder.GifSubView item;

        public String expectedTag;

        public void bind(GifSubViewHolder.GifSubView item , String expectedTag)
        {
            this.item = item;
            this.expectedTag = expectedTag;
        }

        /**
         * Applies a result only when the manager is not released, the resource is a k0.a_2, the
         * target is an h2.g_2, and its view tag still equals expectedTag. In that case it
         * schedules the animation, sets the drawable itself, hides the container and returns true;
         * any other case returns false.
         */
        @Override
        public boolean onResourceReady(Object resource, Object model, CacheLog target, DataSource dataSource, boolean firstResource)
        {
            // 释放后回调不再操作 View
            if (DallaVoManager.isReleased(DallaVoManager.this))
                return false;

            if (resource != null && resource instanceof k0.a_2)
            {
                if (target instanceof h2.g_2)
                {
                    h2.g_2 viewTarget = (h2.g_2) target;
                    Object tag = viewTarget.getView().getTag();

                    if (tag != null && tag instanceof String)
                    {
                        if (TextUtils.equals(this.expectedTag, (String) tag))
                        {
                            applyAnim(DallaVoManager.this, (k0.a_2) resource, this.expectedTag);
                            viewTarget.setDrawable((Drawable)resource);
                            ((k0.a_2) resource).a(false);
                            if (item != null)
                            {
                                item.hideContainer();
                            }
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Logs only in debug builds, shows the bound item's container and returns false.
         */
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, CacheLog target, boolean isFirstResource)
        {
            if (DebugLog.isDebug())
            {
                DebugLog.d("gggg" , "load img err:" + e);
            }
            if (item != null)
            {
                item.showContainer();
            }
            return false;
        }
    }

    /**
     * Collects the sub views of every visible card with a GIF cover into subItems, then calls
     * playItems. Needs auto-play enabled, a non-null list, a manager that is not released, and a
     * layout manager with children; it stores recyclerView for AnimEndCallback.
     */
    public void onScrolled(LRecyclerView recyclerView, boolean scrollstate)
    {
        if (!isGifEnabled())
        {
            return;
        }

        if (recyclerView == null || released)
            return;

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null)
        {
            int count = manager.getChildCount();
            if (count != 0)
            {
                this.recyclerView = recyclerView;
                boolean isAttach = false;
                int firstItemPosition = recyclerView.getFirstVisibleItemPosition();
                int lastItemPosition = recyclerView.getLastVisibleItemPosition();
                // Example: with positions 3 to 6 visible and covers at 4 and 6, subItems is
                // cleared at 4 and then holds the sub views of 4 followed by those of 6.
                for (int i = firstItemPosition; i <= lastItemPosition; i++)
                {
                    View view = manager.findViewByPosition(i);
                    if (hasGifCover(view))
                    {
                        if (this.subItems == null)
                        {
                            this.subItems = new ArrayList<>();
                        }

                        if (!isAttach && this.subItems != null)
                            this.subItems.clear();

                        if (view instanceof GifSubViewHolder)
                        {
                            List<GifSubViewHolder.GifSubView> gifViews = ((GifSubViewHolder) view).getSubGifView();
                            if(!CollectionUtil.empty(gifViews))
                            {
                                subItems.addAll(gifViews);
                            }
                        }
                        isAttach = true;
                    }
                }

                if(!isAttach && this.subItems != null)
                    this.subItems.clear();

                playItems(this.subItems, scrollstate);
            }
        }
    }

    /**
     * Hiding stops each tracked item and shows its container but keeps items and ids, so showing
     * again plays the same list with scrollState false, which keeps the position of selectedId.
     */
    public void onVisibilityChanged(boolean visible)
    {
        if (!visible)
        {
            if (!CollectionUtil.empty(this.items))
            {
                final int size = this.items.size();
                for (int i = 0; i < size; i++)
                {
                    ImageView gifView = this.items.get(i).gifImage;
                    this.items.get(i).showContainer();
                    if (gifView != null && gifView.getDrawable() != null && gifView.getDrawable() instanceof k0.a_2)
                    {
                        ((k0.a_2) gifView.getDrawable()).a(false);
                        ((k0.a_2) gifView.getDrawable()).stop();
                    }
                }
            }
        }
        else
        {
            if (!CollectionUtil.empty(this.items))
            {
                playItems(this.items,false);
            }
        }
    }

    /**
     * Returns the index to start playing from. That is the last position whose id equals
     * selectedId, or 0 when nothing matches, selectedId is empty or that item is not visible; with
     * scrollState true a match moves one forward and wraps. Example: ids A,B,C with selectedId C
     * and scrollState true gives 3, which wraps to 0; selectedId A gives 1, or 0 if B is not
     * visible.
     */
    private int findPlayIndex(List<GifSubViewHolder.GifSubView> objList,boolean scrollState)
    {
        // 在 objList 中找到 selectedId 的位置
        int selectedPosition = -1;
        if (!CollectionUtil.empty(objList) && !TextUtils.isEmpty(selectedId))
        {
            int size = objList.size();
            for (int i = 0; i < size; i++)
            {
                if (TextUtils.equals(selectedId, objList.get(i).id))
                {
                    selectedPosition = i;
                }
            }
        }

        if (selectedPosition != -1)
        {
            // 找到该元素
            if (scrollState)
            {
                // 切换到下一个播放，到末尾后回到第一个
                selectedPosition++;
                if (selectedPosition >= objList.size())
                {
                    selectedPosition = 0;
                }
            }
        }

        if (selectedPosition <= -1)
            selectedPosition = 0;

        // Only the item at selectedPosition is checked for visibility.
        if (!CollectionUtil.empty(objList))
        {
            final int size = objList.size();
            for (int i = 0; i < size; i++)
            {
                ImageView gifView = objList.get(i).gifImage;

                if (i == selectedPosition)
                {
                    if (!isGifVisible(gifView))
                    {
                        selectedPosition = 0;
                        break;
                    }
                }
            }
        }

        return selectedPosition;
    }

    /**
     * Visible means the view passes GifSubViewHolder.GifSubView.isGifTarget, its on-screen rect
     * has top and bottom above 0, and more than half its height shows. Example: with height 400,
     * top 120 and bottom 350, 230 > 200 shows, so it is visible; a rect with top 0 is never
     * visible.
     */
    private boolean isGifVisible(ImageView gifView)
    {
        if (this.visibleRect == null)
            this.visibleRect = new Rect();
        boolean visible = false;
        if (gifView != null && GifSubViewHolder.GifSubView.isGifTarget(gifView))
        {
            gifView.getGlobalVisibleRect(this.visibleRect);
            if (this.visibleRect.bottom > 0 && this.visibleRect.top > 0 && this.visibleRect.bottom - this.visibleRect.top > (gifView.getHeight() >> 1))
            {
                visible = true;
            }
        }
        return visible;
    }

    /**
     * True only for a card view whose media item's photo play urls hold a non-null entry whose
     * cover type reports a GIF cover; any null link in that chain gives false.
     */
    private boolean hasGifCover(View child)
    {
        if (child == null || !(child instanceof AbsCardItemViewForMain))
        {
            return false;
        }
        CardDataItemForMain card = ((AbsCardItemViewForMain) child).getCardDataItem();
        if(card != null)
        {
            BbMediaItem mBbfriendsDetail = card.getMediaItem();
            if(mBbfriendsDetail != null)
            {
                BbPhotoWrapper wrapper = mBbfriendsDetail.getBbFriendArticleWrapper();
                List<BbPhotoPlayUrl> pictures = wrapper == null ? null : wrapper.getBbPhotoPlayUrl();
                if (CollectionUtil.empty(pictures)) {
                    return false;
                }

                int size = pictures.size();
                for (int i = 0; i < size; i++)
                {
                    BbPhotoPlayUrl photo = pictures.get(i);
                    if (photo == null) continue;

                    BbMediaCoverType bbMediaCoverType = photo.getBbMediaPictures();
                    if (bbMediaCoverType != null && bbMediaCoverType.isGifBbMediaCover())
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Stops and empties every tracked list, drops the listener, callback, RecyclerView and cached
     * options, resets pageIndex to 1 and sets released, so delayed callbacks and load results
     * return early. The manager stays in instances, and setPlayPosition clears released again.
     */
    public void release()
    {
        // 释放
        if (this.glideListener != null)
            this.glideListener = null;

        if (this.animCallback != null)
            this.animCallback = null;

        if(this.recyclerView != null)
            this.recyclerView = null;

        if(this.requestOptions != null)
            this.requestOptions = null;

        if (this.items != null)
        {
            stopAll(this.items);
            this.items.clear();
        }

        if (this.subItems != null)
        {
            stopAll(this.subItems);
            this.subItems.clear();
        }

        if(this.pendingItems != null)
            this.pendingItems.clear();

        if(this.ids != null)
            this.ids.clear();

        this.pageIndex = 1;
        this.currentTag = null;
        this.released = true;
    }

}
