/*
 * Shows a horizontal list of music choices for editing a video. The list is built from locally
 * stored DailyMusic entries, then server entries whose sthid is not already stored locally, and
 * finally an "原始" entry placed at the front. setData loads the local rows and indexes them by
 * sthid, then requests the remote list. The request callback merges the results into the shared
 * musicList and then builds the adapter around it. Row selections come back through
 * MusicEditListener: onMusicSelected forwards the choice to the edit callback, and onItemMoved
 * repaints the previously and newly selected rows.
 */
package com.yixia.daily.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.http.ApiManager;
import com.yixia.base.net.http.ApiRequest;
import com.yixia.base.net.http.ApiService;
import com.yixia.daily.bean.DailyMusic;
import com.yixia.mprecord.R;
import com.yixia.mprecord.api.MusicService;
import com.yixia.mprecord.dao.LocalMusicDao;
import com.yixia.mprecord.editvideo.ui.EditCallBack;
import com.yixia.mprecord.editvideo.ui.MpRecordEditVideoBaseView;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyEditVideoMusicView extends MpRecordEditVideoBaseView implements MusicEditListener {

    /**
     * 列表控件
     */
    private RecyclerView musicRecyclerView;

    /**
     * 布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 音乐适配器
     */
    private MusicAdapter musicAdapter;
    
    /**
     * 从服务器获取数据
     */
    private ApiService serviceFactory;
    private MusicService musicService;
    private ApiRequest musicRequest;
    
    /**
     * 从本地获取的数据
     */
    private ArrayList<DailyMusic> musicList;
    private LocalMusicDao localMusicDao;
    /**
     * Local entries keyed by sthid, used to skip remote entries that already exist locally. It is
     * rebuilt on each setData call together with musicList.
     */
    private HashMap<String, DailyMusic> localMusicById;

    public DailyEditVideoMusicView(Context context, EditCallBack callback) {
        super(context, callback);
    }

    @Override
    public void initView() {

        musicRecyclerView = (RecyclerView) findView(R.id.rv_music);
        layoutManager = new BaseLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        musicRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) musicRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    }

    @Override
    public int getLayoutId() {
        return R.layout.mprecord_editvideo_music_view;
    }

    @Override
    public void setData(String videoPath, MpRecordMedia media) {
        // This must run before the request is enqueued, because the callback below reads musicList
        // and localMusicById.
        getFilterFromLocal();
        serviceFactory = ApiManager.create();
        musicService = serviceFactory.create(MusicService.class);
        musicRequest = musicService.getMusicList("android", "44", "6.1.0");
        
        musicRequest.enqueue(new ApiCallback<ArrayList<DailyMusic>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ArrayList<DailyMusic> data) throws Exception {
            	addRemoteMusic(data);
            }

            // 只添加本地没有的音乐
            private void addRemoteMusic(ArrayList<DailyMusic> data) {
            	// The data list must be non-null, or the loop throws. A remote entry is appended
            	// after all local entries only when no local entry has the same sthid.
            	for (DailyMusic mm : data) {
            		if (localMusicById.get(mm.sthid) == null) {
            			musicList.add(mm);
					}
				}
            }

            @Override
            public void onFailed(Throwable e) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onEnd() {
            	//给集合的头部添加一个原始
            	DailyMusic normal = new DailyMusic();
            	normal.name = "原始";
            	normal.drawableId = "music_normal";
            	normal.isSelected = true;
            	// Inserting at index 0 shifts every local and remote entry down by one position,
            	// so adapter positions start counting music at 1.
            	musicList.add(0, normal);
            	
                // Each call replaces musicList, so a new adapter is built around the new list.
                if (musicAdapter == null) {
                    musicAdapter = new MusicAdapter(context, musicList,DailyEditVideoMusicView.this);
                    musicRecyclerView.setAdapter(musicAdapter);
                    //设置默认选中项
                    musicAdapter.setSelectedPosition(1);
                } else {
                    // The replacement adapter is attached with setAdapter, so the RecyclerView
                    // binds from the current musicList rather than from an earlier one.
                    musicAdapter = new MusicAdapter(context, musicList, DailyEditVideoMusicView.this);
                    musicRecyclerView.setAdapter(musicAdapter);
                    //设置默认选中项
                    musicAdapter.setSelectedPosition(1);
                }

                //监听recyclerview滚动事件
                initScrollListener();
            }
        });
    }

    @Override
    public void setMode(int mode, boolean isbg) {

    }

    @Override
    public void applyBitmap(Bitmap bitmap) {

    }

    @Override
    public void release() {

    }
    
    /**
     * 从本地获取music
     */
    private void getFilterFromLocal() {
    	musicList = new ArrayList<>();
        localMusicDao = new LocalMusicDao(DailyMusic.class);
        // Local rows come first in musicList, in the order getAll returns them.
        musicList.addAll(localMusicDao.getAll(false));
        
        localMusicById = new HashMap<>();
        // If two local rows share an sthid, the later one replaces the earlier in the map, but
        // both stay in musicList.
        for (DailyMusic mm : musicList) {
        	localMusicById.put(mm.sthid, mm);
		}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onMusicSelected(DailyMusic music) {
        if (editCallBack != null) {
            // An empty sthid selects the original soundtrack. Any other value applies the file at
            // the entry's localPath.
            if (music.sthid.equals("")) {
            	//音乐底板为原生
            	editCallBack.restoreOriginalMusic();
            }else{
            	//应用音乐
            	editCallBack.applyMusic(music.localPath);
            }
        }
    }

    /**
     * 选中项变化
     *
     * @param fromPosition 之前选中的位置
     * @param toPosition   当前选中的位置
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {

        // When both positions are equal, nothing is repainted.
        if (fromPosition != toPosition) {

            // 之前选择的对象
            MusicAdapter.MusicViewHolder holder2 = (MusicAdapter.MusicViewHolder) musicRecyclerView.findViewHolderForAdapterPosition(fromPosition);
            // A holder is returned only for a row that is currently laid out, and that row's views
            // are changed directly. For example, if position 7 has scrolled off screen,
            // notifyItemChanged(7) marks it so that it is rebound with its new state when it
            // becomes visible.
            if (holder2 != null) {
            	musicAdapter.markUnselected(holder2);
            } else {
            	musicAdapter.notifyItemChanged(fromPosition);
            }

            // 当前选择的对象
            MusicAdapter.MusicViewHolder holder = (MusicAdapter.MusicViewHolder) musicRecyclerView.findViewHolderForAdapterPosition(toPosition);
            if (holder != null) {
            	musicAdapter.markSelected(holder);
            } else {
            	musicAdapter.notifyItemChanged(toPosition);
            }
        }

    }

    /**
     * 监听RecyclerView滚动事件
     */
    private void initScrollListener() {
        // setOnScrollListener replaces any earlier listener, so calling this on every load leaves
        // only one listener attached.
        musicRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}
