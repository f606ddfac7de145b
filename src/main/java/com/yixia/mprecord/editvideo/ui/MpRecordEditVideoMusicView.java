/*
 * Shows a horizontal strip of music choices built from a bundled JSON asset and passes each tap to
 * the editor callback, either to clear music or to apply an mp3 path. setData loads the list and
 * creates the adapter on the first call, or refreshes it on later calls; initViews must have run
 * first so that the recycler exists. Moves of the selection highlight go through onItemMoved,
 * which restyles attached holders directly and has the others rebound.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.util.FileUtil;
import com.yixia.mprecord.R;
import com.yixia.mprecord.bean.MpRecordMusic;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 音乐编辑view
 */

public class MpRecordEditVideoMusicView extends MpRecordEditVideoBaseView implements MusicViewListener {

    private RecyclerView musicRecycler;
    private MusicAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<MpRecordMusic> musicList;

    public MpRecordEditVideoMusicView(Context context, EditCallBack callBack) {
        super(context, callBack);
    }

    @Override
    public void initViews() {
        musicRecycler = (RecyclerView) findView(R.id.rv_music);
        layoutManager = new BaseLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Item change animations are turned off below so that selection updates redraw without a
        // cross-fade.
        musicRecycler.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) musicRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mprecord_editvideo_music_view;
    }

    @Override
    public void setData(String mediaPath, MpRecordMedia report) {
        // The list is read again from the asset on every call; mediaPath and report are not used.
        getFilterFromLocal();
        if (adapter == null) {
            adapter = new MusicAdapter(context, musicList, MpRecordEditVideoMusicView.this);
            musicRecycler.setAdapter(adapter);
            // A newly created adapter starts with position 1 selected.
            adapter.setSelectedPosition(1);

        } else {
            adapter.notifyDataSetChanged();
        }
        setScrollListener();
    }

    @Override
    public void setMode(int mode, boolean reinitFilter) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {

    }

    @Override
    public void initDao() {

    }

    private void getFilterFromLocal() {
        // Each entry's files live under <root>/Music/<mp3Name>/. Entry _id 0 is the no-music
        // choice: it gets an empty musicPath and a .png banner and starts selected. Every other
        // entry gets <mp3Name>.mp3 and a .webp banner; for example, mp3Name rain gives
        // Music/rain/rain.mp3.
        String json = readAssetText(context, "mprecord_music.json");
        musicList = new Gson().fromJson(json, new TypeToken<ArrayList<MpRecordMusic>>() {
        }.getType());
        String musicPath = new File(FileUtil.getRootDir(context), "Music").getAbsolutePath();
        if (musicList != null) {
            for (MpRecordMusic music : musicList) {
                if (music._id == 0) {
                    music.musicPath = "";
                    music.banner = musicPath + File.separator + music.mp3Name + File.separator + music.mp3Name + ".png";
                    music.isSelected = true;
                } else {
                    music.musicPath = musicPath + File.separator + music.mp3Name + File.separator + music.mp3Name + ".mp3";
                    music.banner = musicPath + File.separator + music.mp3Name + File.separator + music.mp3Name + ".webp";
                }
            }
        }
    }

    /**
     * Works like the filter view's reader: lines are joined without separators and trimmed, and
     * the result is empty on an IOException.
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
    public void onMusicSelected(MpRecordMusic music) {
        if (callBack != null) {
            if (music._id == 0) {
                callBack.clearMusic();
            } else {
                callBack.applyMusic(music.musicPath);
            }
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // A holder that is attached is restyled directly. A position without one is marked changed
        // so that it rebinds with the right state when it is laid out.
        if (fromPosition != toPosition) {
            MusicAdapter.MusicViewHolder fromHolder = (MusicAdapter.MusicViewHolder) musicRecycler.findViewHolderForAdapterPosition(fromPosition);
            if (fromHolder != null) {
                adapter.unselectHolder(fromHolder);
            } else {
                adapter.notifyItemChanged(fromPosition);
            }

            MusicAdapter.MusicViewHolder toHolder = (MusicAdapter.MusicViewHolder) musicRecycler.findViewHolderForAdapterPosition(toPosition);
            if (toHolder != null) {
                adapter.selectHolder(toHolder);
            } else {
                adapter.notifyItemChanged(toPosition);
            }
        }
    }

    private void setScrollListener() {
        // setOnScrollListener replaces the previous listener, so calling this on every setData
        // does not stack listeners.
        musicRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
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
