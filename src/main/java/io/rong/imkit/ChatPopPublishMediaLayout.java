/*
 * Shows a three-column grid of square media thumbnails and reports the path of a tapped item to a
 * SelectPhotoListener. Construction inflates the layout, sizes the cells and wires
 * GridSelectMediaAdapter with a diff callback and the click listener, but nothing is loaded until
 * loadMediaFiled is called with an activity. That call creates one FileLoader on first use, with
 * this view as its LoadListener, and then starts a load. onLoadFinished turns each FileBean into a
 * ChatSelectPhotoUIDao holding its save path and hands the list to the adapter on the UI thread.
 */
package io.rong.imkit;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.base.util.DisplayUtil;
import com.yixia.base.loader.FileBean;
import com.yixia.base.loader.FileFolder;
import com.yixia.base.loader.FileLoader;
import com.yixia.base.loader.LoaderConfig;
import com.yixia.base.ui.BaseActivity;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.GridDividerItemDecoration;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ChatPopPublishMediaLayout extends FrameLayout implements FileLoader.LoadListener {
    private int totleHeight;
    public static final int GRID_COUNT = 3;

    private RecyclerView mRecyclerView;
    private FileLoader mMediaLoader;
    private GridSelectMediaAdapter adapter;
    private int photoWidth;
    private int photoHeight;
    private View popView;
    /**
     * This can be set directly or through the setter. While it is null, taps on grid items are
     * ignored.
     */
    public SelectPhotoListener selectPhotoListener;

    public interface SelectPhotoListener {
        void select(String path);
    }

    public SelectPhotoListener getSelectPhotoListener() {
        return selectPhotoListener;
    }

    public void setSelectPhotoListener(SelectPhotoListener selectPhotoListener) {
        this.selectPhotoListener = selectPhotoListener;
    }

    public ChatPopPublishMediaLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ChatPopPublishMediaLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatPopPublishMediaLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Each cell is a third of the screen width and square. For example, a 1080-pixel-wide
        // screen gives 360 by 360, and integer division drops the remainder, so 1081 also gives
        // 360.
        photoWidth = DisplayUtil.getScreenWidth(getContext()) / GRID_COUNT;
        photoHeight = photoWidth;
        // Because attachToRoot is true, inflate returns this layout itself, so popView is the root
        // the RecyclerView is looked up in.
        popView = LayoutInflater.from(getContext()).inflate(R.layout.mpchat_pop_publis_media_layout, this, true);

        mRecyclerView = (RecyclerView) popView.findViewById(R.id.mRecyclerView);

        mRecyclerView.setLayoutManager(new BaseGridLayoutManager(getContext(), GRID_COUNT));
        adapter = new GridSelectMediaAdapter();
        adapter.setDiffCallBack(new SelectMediaDiffCallBack());
        adapter.setPhotoHeight(photoHeight);
        adapter.setPhotoWidth(photoWidth);
        // Starts with an empty list so the adapter has data before the first load completes.
        adapter.setData(new ArrayList<BaseItemData>());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(getContext(), R.drawable.mpuilibs_grid_divider));

        // itemOnClickListener is a field initializer, which runs before any constructor body, so
        // it is already non-null when init passes it here.
        adapter.setItemOnClickListener(itemOnClickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public BaseViewHolder.OnItemClickListener itemOnClickListener = new BaseViewHolder.OnItemClickListener() {
        @Override
        public void onClick(int position, View v) {
            if (selectPhotoListener != null) {
                // Only ChatSelectPhotoUIDao items carry a path, so tapping any other kind of item
                // produces no callback.
                BaseItemData baseItemData = adapter.getItemData(position);
                if (baseItemData instanceof ChatSelectPhotoUIDao) {
                    String path = ((ChatSelectPhotoUIDao) baseItemData).getPath();
                    selectPhotoListener.select(path);
                }
            }
        }
    };


    /**
     * The loader is created and bound to the first activity passed in, and later calls reuse it
     * and only reload. The mediaType value is written to the shared LoaderConfig singleton before
     * each load, so it also affects anything else reading that config.
     */
    public void loadMediaFiled(BaseActivity baseActivity) {
        if (mMediaLoader == null) {
            mMediaLoader = new FileLoader();
            mMediaLoader.init(baseActivity, this);
        }
        LoaderConfig.getInstance().mediaType = 2;
        mMediaLoader.load();
    }

    private int measureHeight(int height) {
        return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }

    @Override
    public void onLoaderReset() {

    }

    @Override
    public void onLoadFinished(ArrayList<FileBean> files, ArrayList<FileFolder> folders) {
        // Builds a fresh list instead of editing the adapter's data, so the diff callback can
        // compare the old and new lists.
        final List<BaseItemData> list = new ArrayList<>();
        for (int i = 0, m = files.size(); i < m; i++) {
            FileBean fileBean = files.get(i);
            ChatSelectPhotoUIDao chatSelectPhotoUIDao = new ChatSelectPhotoUIDao();
            chatSelectPhotoUIDao.setPath(fileBean.getSavePath());
            list.add(chatSelectPhotoUIDao);
        }
        // post queues the update on the view's UI thread, so the adapter changes there whichever
        // thread delivers the load result.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notify(list);
            }
        });

    }

    /**
     * Identifies and compares ChatSelectPhotoUIDao entries by the first element of
     * itemSameCompare. Two entries with the same key count as the same, unchanged item and are not
     * rebound.
     */
    public static class SelectMediaDiffCallBack extends com.yixia.video.videoeditor.uilibs.recyclerview.diff.DiffCallBack {

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            BaseItemData oldItemData = getOldItemData(oldItemPosition);
            BaseItemData newItemData = getNewItemData(newItemPosition);
            if (oldItemData instanceof ChatSelectPhotoUIDao && newItemData instanceof ChatSelectPhotoUIDao) {
                return oldItemData.itemSameCompare()[0].equals(newItemData.itemSameCompare()[0]);
            }
            // Any pair that is not two ChatSelectPhotoUIDao entries is always reported as changed.
            return false;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            BaseItemData oldItemData = getOldItemData(oldItemPosition);
            BaseItemData newItemData = getNewItemData(newItemPosition);
            if (oldItemData instanceof ChatSelectPhotoUIDao
                    && newItemData instanceof ChatSelectPhotoUIDao) {
                return oldItemData.itemSameCompare()[0].equals(newItemData.itemSameCompare()[0]);
            }
            // Pairs that are not both ChatSelectPhotoUIDao fall back to the base DiffCallBack's
            // identity rule.
            return super.areItemsTheSame(oldItemPosition, newItemPosition);
        }
    }

}
