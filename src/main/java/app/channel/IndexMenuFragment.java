/*
 * Runs a channel-management panel with two four-column grids: the user's channels, which can be
 * dragged, and the other channels, which can be added. After the view is created, a delayed
 * handler message starts a background task. That task parses the stored channel JSON into two
 * lists and posts them back to the handler, which binds them to the adapters. The edit button and
 * title row switch the static MyChannelAdapter.editMode. Leaving edit mode writes the adapters'
 * items back into channelData and saves them. It also posts a pager update and, on a background
 * thread, compares the saved cache with the remoteData snapshot to report added and removed
 * channels. onDetach resets both adapters' edit modes and reports or notifies only when
 * IndexPagerFragment.sTabClicked is false.
 */
package app.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelteno.view.Tips;
import com.kg.v1.eventbus.IndexMenuStateChangeEvent;
import com.kg.v1.eventbus.IndexPagerUpdateEvent;
import com.kg.v1.index.custom.MenuChannelItem;

import annotation.Nullable;

import app.AppContext;
import app.activity.IndexCategoryResponse;
import app.base.BaseFragment;
import app.common.AppConfig;
import app.dallavo.IndexPagerFragment;
import app.statistics.StatisticsReporter;
import app.prefs3.AppPreferences;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.thread.ThreadPools;

public class IndexMenuFragment extends BaseFragment {

    public static boolean enabled = true;

    public ViewHolder views;

    /**
     * Looks up every child view once from the inflated layout; each field is null if the layout
     * lacks that id.
     */
    public static class ViewHolder {
        public TextView titleView1;
        public TextView msgView1;
        public TextView editButton;
        public RecyclerView recyclerMy;

        public TextView titleView2;
        public TextView msgView2;
        public RecyclerView recyclerOther;

        public RelativeLayout layoutTitle1;
        public RelativeLayout layoutTitle2;

        public Tips tips;

        public ViewHolder(View rootView) {
            titleView1 = (TextView) rootView.findViewById(R.id.tv_title_1);
            msgView1 = (TextView) rootView.findViewById(R.id.tv_msg_1);
            editButton = (TextView) rootView.findViewById(R.id.tv_btn_edit);
            recyclerMy = (RecyclerView) rootView.findViewById(R.id.recycler_view_1);
            titleView2 = (TextView) rootView.findViewById(R.id.tv_title_2);
            msgView2 = (TextView) rootView.findViewById(R.id.tv_msg_2);
            recyclerOther = (RecyclerView) rootView.findViewById(R.id.recycler_view_2);
            layoutTitle1 = (RelativeLayout) rootView.findViewById(R.id.layout_title_1);
            layoutTitle2 = (RelativeLayout) rootView.findViewById(R.id.layout_title_2);
            tips = (Tips) rootView.findViewById(R.id.layout_tips);
        }
    }
    //-------------------------------------------------------------------- 缓存数据

    // 我的频道
    public LinkedList<MenuChannelItem.ItemModel> myChannels = new LinkedList<MenuChannelItem.ItemModel>();
    // 其它频道
    public LinkedList<MenuChannelItem.ItemModel> otherChannels = new LinkedList<MenuChannelItem.ItemModel>();

    // 我的频道
    public MyChannelAdapter channelAdapter;
    // 其它频道
    public OtherChannelAdapter otherAdapter;

    // 首页频道
    public String cateKey;

    /**
     * The parsed response the lists were built from, set on the main thread when message 2
     * arrives; hasChannelChanges overwrites its top and hide lists with the adapters' current
     * items.
     */
    public IndexCategoryResponse channelData;

    /**
     * Snapshot taken at load time and replaced by each report with the cache it compared.
     * reportChanges() compares the saved cache against it to find added and removed channels.
     * hasChannelChanges() never rewrites it.
     */
    public IndexCategoryResponse remoteData;
    //-------------------------------------------------------------------

    public View rootView;

    // 控制动画时序
    public int selectedIndex = -100;
    /**
     * Set true while the fragment's transition animation runs; the title-row click checks it
     * before posting the menu-state event.
     */
    public boolean animating = false;

    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment.
     * Message 1 starts loading, and message 2 carries the parsed response back to bind the lists.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadChannelsAsync();
            }

            if (msg.what == 2) {
                // msg.obj is the response the task parsed and may be null; hasChannelChanges then
                // returns false.
                channelData = (IndexCategoryResponse) msg.obj;
                views.layoutTitle1.setVisibility(View.VISIBLE);
                // The second title row shows only when there are other channels to add.
                views.layoutTitle2.setVisibility(otherChannels.isEmpty() ? View.GONE : View.VISIBLE);

                otherAdapter.setItems(otherChannels);
                channelAdapter.setItems(myChannels);

                // Hides the loading tip that loadChannelsAsync showed.
                views.tips.setVisibility(View.GONE);
                channelAdapter.notifyDataSetChanged();

            }

        }
    };

    public class LoadChannelsTask implements Runnable {

        @Override
        public void run() {
            // New lists are built rather than clearing the old ones, and they are assigned before
            // message 2 is sent, so the handler reads the finished lists.
            myChannels = new LinkedList<MenuChannelItem.ItemModel>();
            otherChannels = new LinkedList<MenuChannelItem.ItemModel>();

            // Reads the stored channel JSON and falls back to the literal default when the
            // preference is absent; cateKey is kept for hasChannelChanges to compare against.
            cateKey = AppPreferences.getInstance().getString("KgIndexCateNew",
                    "\n{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"\u5173\u6ce8\",\"edit\":false},{\"id\":261,\"name\":\"\u63a8\u8350\",\"edit\":false},{\"id\":106,\"name\":\"\u641e\u7b11\",\"edit\":true},{\"id\":109,\"name\":\"\u5f71\u89c6\",\"edit\":true},{\"id\":101,\"name\":\"\u97f3\u4e50\",\"edit\":true},{\"id\":103,\"name\":\"\u793e\u4f1a\",\"edit\":true},{\"id\":113,\"name\":\"\u7f8e\u5973\",\"edit\":true},{\"id\":201,\"name\":\"\u957f\u7247\",\"edit\":true},{\"id\":104,\"name\":\"\u5c0f\u54c1\",\"edit\":true},{\"id\":107,\"name\":\"\u751f\u6d3b\",\"edit\":true},{\"id\":255,\"name\":\"\u8fbe\u4eba\",\"edit\":true},{\"id\":203,\"name\":\"\u7efc\u827a\",\"edit\":true},{\"id\":256,\"name\":\"\u519c\u8da3\",\"edit\":true},{\"id\":102,\"name\":\"\u6e38\u620f\",\"edit\":true},{\"id\":110,\"name\":\"\u5f00\u773c\",\"edit\":true},{\"id\":204,\"name\":\"\u519b\u4e8b\",\"edit\":true},{\"id\":205,\"name\":\"\u91ce\u751f\",\"edit\":true},{\"id\":116,\"name\":\"\u5e7f\u573a\u821e\",\"edit\":true},{\"id\":111,\"name\":\"\u840c\u8da3\",\"edit\":true},{\"id\":200,\"name\":\"\u70ed\u70b9\",\"edit\":true},{\"id\":108,\"name\":\"\u5a31\u4e50\",\"edit\":true},{\"id\":115,\"name\":\"\u65f6\u5c1a\",\"edit\":true},{\"id\":114,\"name\":\"\u6c7d\u8f66\",\"edit\":true},{\"id\":105,\"name\":\"\u8fd0\u52a8\",\"edit\":true},{\"id\":117,\"name\":\"\u8d22\u5bcc\",\"edit\":true},{\"id\":251,\"name\":\"\u60c5\u611f\",\"edit\":true},{\"id\":259,\"name\":\"\u5065\u5eb7\",\"edit\":true},{\"id\":9999,\"name\":\"\u770b\u4e86\u53c8\u770b\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}");

            IndexCategoryResponse loaded = IndexCategoryResponse.fromJson(cateKey);
            // The same JSON is parsed a second time so remoteData is a separate object; later
            // edits that hasChannelChanges makes to the first parse do not alter this snapshot.
            remoteData = IndexCategoryResponse.fromJson(cateKey);

            if (loaded != null && loaded.getData().getTop() != null) {
                for (int i = 0; i < loaded.getData().getTop().size(); i++) {
                    MenuChannelItem.ItemModel m = new MenuChannelItem.ItemModel();
                    IndexCategoryResponse.ChannelItem myItem = loaded.getData().getTop().get(i);
                    // 不要大数据频道 8888
                    if(!TextUtils.equals(String.valueOf(myItem.getId()), "8888")){
                        // 不要已经关注的频道
                        if(!AppConfig.isFollowChannel(String.valueOf(myItem.getId()))
                                || AppConfig.shouldShowTip()){
                            // A top entry whose edit is false gets disabledFlag 1, and an editable
                            // one gets 0; addFlag 0 marks it as already in the user's list.
                            m.disabledFlag = (myItem.isEdit() ? 0 : 1);
                            m.newFlag = (myItem.isNewFlag() ? 1 : 0);
                            m.addFlag = 0;
                            m.title = myItem.getName();
                            m.extra = myItem.getId();
                            myChannels.add(m);
                        }
                    }
                }
            }

            if (loaded != null && loaded.getData().getHide() != null) {
                for (int i = 0; i < loaded.getData().getHide().size(); i++) {
                    MenuChannelItem.ItemModel m = new MenuChannelItem.ItemModel();
                    IndexCategoryResponse.ChannelItem otherItem = loaded.getData().getHide().get(i);
                    // Hidden entries are always editable (disabledFlag 0) and marked addable
                    // (addFlag 1).
                    m.disabledFlag = 0;
                    m.newFlag = (otherItem.isNewFlag() ? 1 : 0);
                    m.addFlag = 1;
                    m.title = otherItem.getName();
                    m.extra = otherItem.getId();
                    otherChannels.add(m);
                }
            }
            // Sent even when parsing failed, so the handler still hides the tip and binds the two
            // lists, which are then empty.
            handler.obtainMessage(2, loaded).sendToTarget();
        }
    }


    /**
     * 请求数据
     */
    private void loadChannelsAsync() {
        // Shows the loading tip before the background parse; the handler hides it on message 2.
        views.tips.setVisibility(View.VISIBLE);
        ThreadPools.getInstance().post(new LoadChannelsTask());
    }

    private void initMyChannelView() {
        views.recyclerMy.setItemAnimator(new DefaultItemAnimator());
        views.recyclerMy.setLayoutManager(new GridLayoutManager(getContext(), 4));

        // The drag callback and touch helper below are built around this adapter, and the adapter
        // is given the helper and the RecyclerView as well.
        channelAdapter = new MyChannelAdapter(this);
        views.recyclerMy.setAdapter(channelAdapter);

        ChannelTouchCallback dragCallback = new ChannelTouchCallback(channelAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);

        channelAdapter.attachTouchHelper(itemTouchHelper);
        channelAdapter.setRecyclerView(views.recyclerMy);
        itemTouchHelper.attachToRecyclerView(views.recyclerMy);
    }

    private void initOtherChannelView() {
        views.recyclerOther.setItemAnimator(new DefaultItemAnimator());
        views.recyclerOther.setLayoutManager(new GridLayoutManager(getContext(), 4));

        // Must run after initMyChannelView, because channelAdapter is passed in here and linked
        // back to otherAdapter.
        otherAdapter = new OtherChannelAdapter(this);
        views.recyclerOther.setAdapter(otherAdapter);
        otherAdapter.notifyDataSetChanged();
        otherAdapter.setMyAdapter(channelAdapter);
        channelAdapter.setOtherAdapter(otherAdapter);
    }

    //-------------------------------------------------------------------------------
    private void reportChanges() {
        //后台执行,使用remoteData做为比较对象
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Nothing is reported before the load task has set the snapshot.
                if (remoteData==null){
                    return;
                }
                try {
                    IndexCategoryResponse newChannelData = IndexCategoryResponse.loadCache();
                    if (newChannelData == null || newChannelData.getData().getTop() == null) {
                        return;
                    }

                    //查找删除的频道
                    for (int i = 0; i < remoteData.getData().getTop().size(); i++) {
                        boolean isDelete = true;//默认为删除了
                        for (int j = 0; j < newChannelData.getData().getTop().size(); j++) {
                            if (newChannelData.getData().getTop().get(j).getId() == remoteData.getData().getTop().get(i).getId()) {
                                isDelete = false;
                                break;
                            }
                        }
                        if (isDelete) {
                            StatisticsReporter.getInstance().reportChannelMineChange(2, remoteData.getData().getTop().get(i).getId() + "");
                        }
                    }

                    //查找新增的频道
                    for (int j = 0; j < newChannelData.getData().getTop().size(); j++) {
                        boolean isAdd = true;//默认为新增了
                        for (int i = 0; i < remoteData.getData().getTop().size(); i++) {
                            if (remoteData.getData().getTop().get(i).getId() == newChannelData.getData().getTop().get(j).getId()) {
                                isAdd = false;
                                break;
                            }
                        }
                        if (isAdd) {
                            StatisticsReporter.getInstance().reportChannelMineChange(1, newChannelData.getData().getTop().get(j).getId() + "");
                        }
                    }
                    // The compared cache becomes the new snapshot, so the next report covers only
                    // changes made after this one.
                    remoteData = newChannelData;

                }catch (Exception e){
                    // Any failure during the comparison is printed and the report is skipped,
                    // keeping the old snapshot.
                    e.printStackTrace();
                }
            }
        });

    }

    //--------------------------------------------------------------------------------

    /**
     * 绑定视图事件
     */
    private void bindEvent() {
        views.editButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // toggleEditMode runs first, so leaving edit mode has already saved the
                        // adapters' items through hasChannelChanges before the update event and
                        // the asynchronous report.
                        toggleEditMode();
                        if (!MyChannelAdapter.editMode) {
                            EventBus.getDefault().post(new IndexPagerUpdateEvent());
                            reportChanges();
                            // cateKey and channelData are refreshed from the stored preference and
                            // the cache, so the next hasChannelChanges compares against what was
                            // just saved.
                            cateKey = AppPreferences.getInstance().getString("KgIndexCateNew",
                                    "\n{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"\u5173\u6ce8\",\"edit\":false},{\"id\":261,\"name\":\"\u63a8\u8350\",\"edit\":false},{\"id\":106,\"name\":\"\u641e\u7b11\",\"edit\":true},{\"id\":109,\"name\":\"\u5f71\u89c6\",\"edit\":true},{\"id\":101,\"name\":\"\u97f3\u4e50\",\"edit\":true},{\"id\":103,\"name\":\"\u793e\u4f1a\",\"edit\":true},{\"id\":113,\"name\":\"\u7f8e\u5973\",\"edit\":true},{\"id\":201,\"name\":\"\u957f\u7247\",\"edit\":true},{\"id\":104,\"name\":\"\u5c0f\u54c1\",\"edit\":true},{\"id\":107,\"name\":\"\u751f\u6d3b\",\"edit\":true},{\"id\":255,\"name\":\"\u8fbe\u4eba\",\"edit\":true},{\"id\":203,\"name\":\"\u7efc\u827a\",\"edit\":true},{\"id\":256,\"name\":\"\u519c\u8da3\",\"edit\":true},{\"id\":102,\"name\":\"\u6e38\u620f\",\"edit\":true},{\"id\":110,\"name\":\"\u5f00\u773c\",\"edit\":true},{\"id\":204,\"name\":\"\u519b\u4e8b\",\"edit\":true},{\"id\":205,\"name\":\"\u91ce\u751f\",\"edit\":true},{\"id\":116,\"name\":\"\u5e7f\u573a\u821e\",\"edit\":true},{\"id\":111,\"name\":\"\u840c\u8da3\",\"edit\":true},{\"id\":200,\"name\":\"\u70ed\u70b9\",\"edit\":true},{\"id\":108,\"name\":\"\u5a31\u4e50\",\"edit\":true},{\"id\":115,\"name\":\"\u65f6\u5c1a\",\"edit\":true},{\"id\":114,\"name\":\"\u6c7d\u8f66\",\"edit\":true},{\"id\":105,\"name\":\"\u8fd0\u52a8\",\"edit\":true},{\"id\":117,\"name\":\"\u8d22\u5bcc\",\"edit\":true},{\"id\":251,\"name\":\"\u60c5\u611f\",\"edit\":true},{\"id\":259,\"name\":\"\u5065\u5eb7\",\"edit\":true},{\"id\":9999,\"name\":\"\u770b\u4e86\u53c8\u770b\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}");
                            channelData = IndexCategoryResponse.loadCache();
                        }
                        // Reports 1 when edit mode was just entered and 2 when it was just left.
                        StatisticsReporter.getInstance().reportChannelManagePageClick(MyChannelAdapter.editMode ? 1 : 2, "");
                    }
                }
        );

        views.layoutTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //通知退出当前的编辑模式
                MyChannelAdapter.editMode = true;
                // Setting the flag to true before toggling means a title-row click always leaves
                // edit mode and saves, whatever the previous state was.
                toggleEditMode();
                // While the transition animation runs, the click still leaves edit mode but posts
                // no menu-state event.
                if (animating) {
                    return;
                }
                EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_STATE);
            }
        });

        views.layoutTitle1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleEditMode();
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        // The other-channel adapter shows or hides the second title row as its list becomes
        // non-empty or empty.
        otherAdapter.setChangeListener(new OtherChannelAdapter.ChangeListener() {
            @Override
            public void onHidden() {
                views.layoutTitle2.setVisibility(View.GONE);
            }

            @Override
            public void onShown() {
                views.layoutTitle2.setVisibility(View.VISIBLE);
            }
        });

    }
    //--------------------------------------------------------------------------------

    /**
     * 切换编辑模式状态
     */
    public void toggleEditMode() {
        // editMode is static, so it is shared by every MyChannelAdapter instance and persists
        // beyond this fragment; onDetach resets it.
        MyChannelAdapter.editMode = !MyChannelAdapter.editMode;
        views.editButton.setText(getResString(MyChannelAdapter.editMode ? R.string.kg_index_menu_title_1_finish : R.string.kg_index_menu_title_1_edit));
        // Redraws every item so each one shows the new mode.
        channelAdapter.notifyDataSetChanged();
        //退出编辑模式时保存频道顺序与位置
        if (!MyChannelAdapter.editMode) {
            // The boolean result is ignored here; the call is made for its side effect of writing
            // and saving the current order.
            hasChannelChanges();
        }

    }

    //-------------------------------------------------------------------------------
    public boolean hasChannelChanges() {
        // There is nothing to save before message 2 has delivered a non-null response.
        if (channelData == null || channelData.getData() == null) {
            return false;
        }
        List<IndexCategoryResponse.ChannelItem> otherList = new ArrayList<IndexCategoryResponse.ChannelItem>();
        List<IndexCategoryResponse.ChannelItem> myList = new ArrayList<IndexCategoryResponse.ChannelItem>();
        // The new lists are set first and filled afterwards; because channelData holds the same
        // list objects, the fill below reaches it. Item order follows adapter order.
        channelData.getData().setHide(otherList);
        channelData.getData().setTop(myList);
        for (int i = 0; i < channelAdapter.items.size(); i++) {
            IndexCategoryResponse.ChannelItem myItem = IndexCategoryResponse.fromChannelItem(channelAdapter.items.get(i));
            // Items that fromChannelItem cannot convert are left out of the saved lists.
            if (myItem != null)
                myList.add(myItem);
        }
        for (int i = 0; i < otherAdapter.items.size(); i++) {
            IndexCategoryResponse.ChannelItem otherItem = IndexCategoryResponse.fromChannelItem(otherAdapter.items.get(i));
            if (otherItem != null)
                otherList.add(otherItem);
        }
        // The cache is saved before the comparison, so it is written even when nothing differs; an
        // empty result counts as no change.
        String finalChanageJson = channelData.saveCache();
        if (TextUtils.isEmpty(finalChanageJson))
            return false;
        // The comparison is against the JSON in cateKey, so the result is true only when
        // isSameData finds that the saved lists differ from it.
        return !channelData.isSameData(IndexCategoryResponse.fromJson(cateKey));
    }


    /**
     * 获取字符串资源
     */
    public String getResString(int id) {
        return AppContext.getContext().getString(id);
    }

    /**
     * 记录转场动画是否正在进行
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        try {
            // With nextAnim 0, loadAnimation throws Resources.NotFoundException; the exception is
            // caught and null is returned, so no custom transition runs and animating stays
            // unchanged.
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return animation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied; the
        // skin is applied to the whole tree before the view is returned.
        rootView =LayoutInflater.from(getContext()).inflate(R.layout.kg_v1_index_menu_drawer, null);
        SkinManager.getInstance().applySkin(rootView, true);
        return rootView;
    }

    /**
     * 退出编辑模式，频道有变化时上报并通知首页刷新
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops any pending load or bind message so the handler does not touch the views after
        // detaching.
        handler.removeCallbacksAndMessages(null);
        // Both static modes are reset so the next instance of this panel opens outside edit mode.
        MyChannelAdapter.editMode = false;
        OtherChannelAdapter.editMode = false;
        // When the panel closes for a reason other than a tab click, the current order is saved
        // and reported if it changed, new flags are cleared and the pager is told to refresh.
        if (!IndexPagerFragment.sTabClicked) {
            if (hasChannelChanges()) reportChanges();
            ChannelCache.clearNewFlags();
            EventBus.getDefault().post(new IndexPagerUpdateEvent());
        }
        // The tab-click flag is reset for the next close, and the close event is posted in every
        // case.
        IndexPagerFragment.sTabClicked = false;
        EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_CLOSE_STATE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses rootView from onCreateView; the holder must exist before the adapters and listeners
        // below use its views.
        views = new ViewHolder(rootView);

        views.tips.setStyle(true);
        views.tips.setTipType(Tips.TipType.LoadingTip);

        // Raises the first grid above its siblings in the same parent, so its items draw on top of
        // them.
        views.recyclerMy.bringToFront();

        initMyChannelView();
        initOtherChannelView();

        // Must follow initOtherChannelView, because it sets a listener on otherAdapter.
        bindEvent();

        // Loading starts 300 ms after view creation through message 1.
        handler.sendEmptyMessageDelayed(1, 300);
        animating = false;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
