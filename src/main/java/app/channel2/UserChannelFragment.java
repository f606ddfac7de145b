/*
 * Shows the user's channels in a four-column grid with drag reordering and an edit button that
 * switches edit mode. onViewCreated wires things in a fixed order: it looks up the views, builds
 * the RecyclerView, adapter and touch helper, and binds the button. Then initData loads ten sample
 * items and installs a listener that logs each change. Leaving edit mode reports the current list
 * with force true, while the adapter's own edits report with force false.
 */
package app.channel2;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseFragment;
import app.channel.ChannelTouchCallback;

import annotation.MayBeNull;

import com.pelteno.view.Tips;
import com.kg.v1.index.custom.MenuChannelItem;

import java.util.LinkedList;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * After updateChannels, channels is the same object the adapter edits, so the list sent when edit
 * mode is left includes drags and removals.
 */
public class UserChannelFragment extends BaseFragment {
    public static final String TAG = "CustomUserChannelFragment";
    /**
     * 频道变化监听.
     */
    public UserChannelAdapter.ChannelChangeListener changeListener;

    /**
     * channel holder.
     */
    public ChannelViews views;

    /**
     * adapter.
     */
    public UserChannelAdapter adapter;

    /**
     * channels.
     */
    public LinkedList<MenuChannelItem.ItemModel> channels = new LinkedList<>();
    public View rootView;

    /**
     * 初始化recyclerView.
     */
    private void initRecyclerView() {
        views.recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Four columns per row, so the ten sample channels fill three rows (4, 4, 2).
        views.recyclerView.setLayoutManager(
                new GridLayoutManager(getContext(), 4));

        // 设置adapter.
        adapter = new UserChannelAdapter(this);

        views.recyclerView.setAdapter(adapter);

        final ItemTouchHelper.Callback callback = new ChannelTouchCallback(adapter);

        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);

        // The adapter needs the helper for startDrag in its touch and long-click listeners.
        // Attaching the helper to the RecyclerView enables the drag handling.
        adapter.setTouchHelper(touchHelper);
        adapter.setRecyclerView(views.recyclerView);
        touchHelper.attachToRecyclerView(views.recyclerView);
    }

    private void initData() {

        LinkedList<MenuChannelItem.ItemModel> channels = new LinkedList<>();

        MenuChannelItem.ItemModel itemModel;

        // Ten sample items are titled 0 to 9. Indices 0, 1 and 2 get disabledFlag 1, which the
        // adapter's onItemMove refuses as a drop target.
        for (int i = 0; i < 10; i++) {
            itemModel = new MenuChannelItem.ItemModel();
            itemModel.disabledFlag = 0;
            if (i <= 2) {
                itemModel.disabledFlag = 1;
            }
            itemModel.newFlag = 0;
            itemModel.addFlag = 0;
            itemModel.title = "" + i;
            itemModel.extra = i;

            channels.add(itemModel);
        }
        // Runs before the listener is set, so the adapter's setChannels call here reports to no
        // one.
        updateChannels(channels);
        setChangeListener(new UserChannelAdapter.ChannelChangeListener() {
            @Override
            public void onChannelsChanged(LinkedList<MenuChannelItem.ItemModel> nchannels, boolean force) {
                String changed = "";
                // Builds a comma-ended list of titles, such as 0,1,2, for the log line.
                for (int i = 0; i < nchannels.size(); i++) {
                    changed += nchannels.get(i).title + ",";
                }
                DebugLog.e(TAG, changed + " finished:" + force);
            }
        });
    }

    /**
     * 初始化更新数据.
     *
     * @param channels
     */
    private void updateChannels(LinkedList<MenuChannelItem.ItemModel> channels) {
        this.channels = channels;
        adapter.setChannels(channels);
        adapter.notifyDataSetChanged();
        // Hides the tips view once data is present.
        views.tipsView.setVisibility(View.GONE);
    }

    /**
     * 绑定点击事件.
     */
    private void bindEvent() {
        // for click events.
        views.editButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleEditMode();
                    }
                });
    }

    /**
     * 切换编辑状态，退出编辑时提交频道变化.
     */
    public void toggleEditMode() {
        // The flag is static on the adapter, so every adapter instance sees the new mode.
        UserChannelAdapter.editMode = !UserChannelAdapter.editMode;
        // 改变样式
        int btText = !UserChannelAdapter.editMode ? R.string.kg_index_menu_title_1_edit
                : R.string.kg_index_menu_title_1_finish;
        views.editButton.setText(getString(btText));
        // Rebinding all tiles pushes the new mode into each one through setEditMode.
        adapter.notifyDataSetChanged();
        // 保存
        if (!UserChannelAdapter.editMode && changeListener != null) {
            // Only leaving edit mode saves. Force true marks the edit as final, unlike the false
            // sent on each move or removal.
            changeListener.onChannelsChanged(channels, true);
        }
    }

    @MayBeNull
    @Override
    public View onCreateView(
            LayoutInflater inflater, @MayBeNull ViewGroup container, @MayBeNull Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against the container.
        rootView= LayoutInflater.from(getContext()).inflate(R.layout.bb_custom_user_channel_view, null);
        SkinManager.getInstance().applySkin(rootView, true);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @MayBeNull Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView is the view returned by onCreateView, which is also the view passed in here.
        views = new ChannelViews(rootView);

        views.tipsView.setStyle(true);
        views.tipsView.setTipType(Tips.TipType.HideTip);

        // Draws the grid above overlapping siblings in the same parent.
        views.recyclerView.bringToFront();


        // 初始化频道控件.
        initRecyclerView();
        // 绑定事件.
        bindEvent();

        // Must follow initRecyclerView, because updateChannels and setChangeListener use the
        // adapter created there.
        initData();

    }

    /**
     * 设置频道trigger.
     *
     * @param listener .
     */
    public void setChangeListener(UserChannelAdapter.ChannelChangeListener listener) {
        // Kept here for the save on leaving edit mode and handed to the adapter for per-edit
        // reports, so both paths reach the same listener. The adapter must already exist.
        this.changeListener = listener;
        this.adapter.setListener(listener);
    }

    /**
     * Looks up the child views once, by id, from the root view passed in.
     */
    public static class ChannelViews {

        public TextView titleView, msgView, editButton;

        public RecyclerView recyclerView;

        public RelativeLayout titleLayout, wrapperLayout;

        public Tips tipsView;

        /**
         * @param view
         */
        public ChannelViews(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title_1);
            msgView = (TextView) view.findViewById(R.id.tv_msg_1);
            editButton = (TextView) view.findViewById(R.id.tv_btn_edit);

            titleLayout = (RelativeLayout) view.findViewById(R.id.layout_title_1);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_1);
            wrapperLayout = (RelativeLayout) view.findViewById(R.id.layout_wrapper);

            tipsView = (Tips) view.findViewById(R.id.layout_tips);
        }
    }
}
