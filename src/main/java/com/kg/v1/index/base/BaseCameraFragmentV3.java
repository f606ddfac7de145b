package com.kg.v1.index.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cards.CardTypeResolver;
import app.friends.BbFriendsUtils;
import app.friends.PlayUrlRequester;
import app.upload3.UploadService;
import app.upload5.UploadListener;
import app.userhome2.SafeMessageHandler;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.yixia.upload.entities.VSUploadEntity;

import service.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.yixia.component.third.net.NetGo;

import video.yixia.tv.lab.logger.DebugLog;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

/**
 * 首页抽屉fragment基类
 *
 */
public class BaseCameraFragmentV3 extends BasePageFragmentV3 {
    public final String TAG = "BaseCameraFragmentV3";

    /**
     * 所有的缓存任务，添加时，从其他页面切换过来，加载完缓存时，把数据加载到列表里面
     */
    public List<VSUploadEntity> mUploadEntities;

    /**
     * Reverses the buffer, turns each task into a media card with its type resolved for source 51,
     * and adds them all at the top. Example: buffer [t1, t2, t3] is inserted as [t3, t2, t1]. The
     * buffer is then cleared and nulled, so a later load does not add the same tasks again.
     */
    private void loadUploadData() {
        if (null == mUploadEntities || mUploadEntities.isEmpty()) {
            return;
        }
        //使序号靠前对任务显示在靠前的位置
        Collections.reverse(mUploadEntities);
        List<CardDataItemForMain> data = new ArrayList<>();
        for (VSUploadEntity entity : mUploadEntities) {
            BbMediaItem item = BbFriendsUtils.convertToMediaItem(entity);
            CardDataItemForMain cardDataItemForMain = new CardDataItemForMain(CardTypeResolver.resolveMediaCardType(51, item));
            cardDataItemForMain.setMediaItem(item);
            data.add(cardDataItemForMain);
        }
        // With no adapter, the converted cards are dropped, because the buffer is cleared below
        // either way.
        if (null != mCardAdapter) {
            mCardAdapter.addData(data, true);
        }
        //清除上传列表
        mUploadEntities.clear();
        mUploadEntities = null;
    }

    @Override
    public void loadDataFromCache(String categoryId) {
        super.loadDataFromCache(categoryId);
        // The flush from cache happens only for a non-empty category id and an adapter that
        // already holds items; otherwise the buffer waits for onLoadDataComplete.
        if (!TextUtils.isEmpty(categoryId) && mCardAdapter != null && mCardAdapter.getItemCount() > 0) {
            loadUploadData();
        }
    }


    @Override
    public void onLoadDataComplete() {
        super.onLoadDataComplete();
        loadUploadData();
    }


    /**
     * The argument must be a VSUploadEntity, or the cast below throws; null is ignored and the
     * buffer is created on first use.
     */
    public void addVSUploadEntity(Parcelable entities) {
        if (null == entities) {
            return;
        }
        if (null == mUploadEntities) {
            mUploadEntities = new ArrayList<>();
        }
        mUploadEntities.add((VSUploadEntity) entities);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //添加vs上传的监听回调
        UploadService mUploadService = (UploadService) ServiceLocator.getInstance().getService("component.bobo.upload");
        // The upload service is looked up by name and may be absent, in which case no upload
        // events reach this fragment.
        if (null != mUploadService) {
            mUploadService.addCallback(vsUploadCallBack);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal uses the same lookup and the same listener instance that onCreateView
        // registered.
        UploadService mUploadService = (UploadService) ServiceLocator.getInstance().getService("component.bobo.upload");
        if (null != mUploadService) {
            mUploadService.removeCallback(vsUploadCallBack);
        }
        //取消requestvideoplayurl的网络请求
        NetGo.cancel("tag_requestvideoplayurl51", 0);
    }

    /**
     * Listener for upload task events; only restore, add, success and failure change the list, and
     * the other events only log in debug builds.
     */
    public UploadListener vsUploadCallBack = new UploadListener() {
        @Override
        public void onEntitiesRestored(List<VSUploadEntity> entities) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onAllTask : " + entities);
            }
            // Keeps the given list as the buffer; loadUploadData later reverses and clears this
            // same list object.
            mUploadEntities = entities;
        }

        @Override
        public void onNetworkChanged(Device.NetType netType) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onNetWorkChanged : " + netType);
            }
        }

        // Forwards the new task to onUpLoadAdd, which puts its card at the top right away.
        public void onUploadAdd(VSUploadEntity entity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onAdd : ");
            }
            onUpLoadAdd(entity);
        }

        @Override
        public void onUploadRemoved(VSUploadEntity entity) {

        }

        @Override
        public void onUploadProgress(VSUploadEntity entity, float progress) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onProgress : " + progress);
            }
        }

        @Override
        public void onUploadSuccess(final VSUploadEntity entity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onSuccess : " + (entity == null ? "null" : entity.getUploadResult()));
            }
            if (null == entity) {
                return;
            }
            // Without a worker handler, a success is ignored. The 2000 ms delay runs before the
            // card lookup, and the request is skipped if the fragment is no longer added or the
            // card is gone.
            if (null != mWorkerHandler) {
                mWorkerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CardDataItemForMain targetCardDataItem = null;
                        if (mCardAdapter != null && isAdded()) {
                            targetCardDataItem = mCardAdapter.findItemById("file://" + entity.getId());
                        }
                        if (targetCardDataItem != null) {
                            PlayUrlRequester.requestPlayUrl(entity, mCardAdapter, mListView, 51);
                        } else {
                            if (DebugLog.isDebug()) {
                                DebugLog.w(TAG, "requestVideoPlayUrl targetCardDataItem is null: ");
                            }
                        }
                    }
                }, 2000L);
            }
        }

        @Override
        public void onUploadCancelled(VSUploadEntity entity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onCanceled : ");
            }
        }

        @Override
        public void onUploadPaused(VSUploadEntity entity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onPaused : ");
            }
        }

        @Override
        public void onUploadFailed(VSUploadEntity entity, CodeException e) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onFailed : " + (e == null ? "" : e.getMessage()));
            }
            // Only failures with code 1254 remove the card; other failures only log.
            if (e != null && e.code == 1254) {
                onDeletaCardItem("file://" + entity.getId());
            }
        }

        @Override
        public void onUploadError(VSUploadEntity entity, CodeException e) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onError : " + e.getMessage());
            }
        }

        @Override
        public void onUploadStart(VSUploadEntity entity) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onStart : ");
            }
        }
    };

    /**
     * Inserts the new card at the top, marks the scroll as user-driven, then posts a scroll to
     * position 0. A second post stops playback and restarts autoplay after the scroll has been
     * requested. Both posts first check that the fragment is still alive.
     */
    private void onUpLoadAdd(VSUploadEntity entity) {
        BbMediaItem item = BbFriendsUtils.convertToMediaItem(entity);
        CardDataItemForMain cardDataItemForMain = new CardDataItemForMain(CardTypeResolver.resolveMediaCardType(51, item));
        cardDataItemForMain.setMediaItem(item);
        setScrollByUser(true);
        if (mCardAdapter != null) {
            mCardAdapter.addItem(cardDataItemForMain, true);
        }

        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (!SafeMessageHandler.isOwnerAlive(BaseCameraFragmentV3.this)) {
                    return;
                }
                if (mListView != null) {
                    mListView.scrollToPosition(0);
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!SafeMessageHandler.isOwnerAlive(BaseCameraFragmentV3.this)) {
                                return;
                            }
                            safeStopPlay(5);
                            autoPlayDelayOnDataChange(false);
                        }
                    });
                }

            }
        });
    }




}
