/*
 * Shows marks over an image media item and keeps them in step with that item. When playback starts
 * it asks two presenters, once per media item, for type-3 and type-4 marks. onMarksLoaded merges
 * each batch into the item's mark list, starts audio preloading and rebuilds the base class's
 * point list through safeConvertPosition. createPointView then builds a video or image display
 * item for each positioned bean. The media item is the shared state: its already-requested flag
 * blocks repeat requests, and a deleted dot is also removed from its mark list.
 */
package com.kg.v1.index.dot.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.index.dot.DotMarkPresenter;
import com.kg.v1.index.dot.video.DotVideoDisplayItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.precache4.PreCacheController;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

public final class DotImageCoverView extends AbsDotMediaCoverView {

    /**
     * Built with this view as its target in the constructor. It requests the type-4 marks in
     * onStartPlay and is destroyed in onDestroyView.
     */
    public DotMarkPresenter mVideoMarkPresenter;

    public DotImageCoverView(Context context) {
        this(context, null, 0);
    }

    public DotImageCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotImageCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mVideoMarkPresenter = new DotMarkPresenter(context, this);
    }

    @Override
    public void requestDeleteDot(DotMediaBean dotBean) {
        super.requestDeleteDot(dotBean);
        if (dotBean != null) {
            BbMediaItem media = getMBbMediaItem();
            if (media != null) {
                List<BbMediaMark> bbImageMark = media.getBbImageMark();
                if (bbImageMark != null) {
                    // Removing the mark from the media item's own list keeps a later
                    // safeConvertPosition from rebuilding the deleted dot; nothing changes if no
                    // element equals it.
                    bbImageMark.remove(dotBean.getMediaMark());
                }
            }
        }
    }

    @Override
    public void onMarksLoaded(String mediaId, List<BbMediaMark> marks) {
        BbMediaItem media = getMBbMediaItem();
        if (media != null) {
            // A batch for another mediaId is logged and dropped, because the view may have been
            // rebound to a different item after the request went out.
            if (TextUtils.equals(media.getMediaId(), mediaId)) {
                // Set even for an empty or null batch, so onStartPlay will not request marks for
                // this item again.
                media.setImageMarksAlreadyRequest(true);
                boolean empty = marks == null || marks.isEmpty();
                if (!empty) {
                    // The first non-empty batch becomes the item's list and later batches are
                    // appended to it, so the type-3 and type-4 results end up together.
                    if (media.getBbImageMark() == null) {
                        media.setBbImageMark(marks);
                    } else {
                        media.getBbImageMark().addAll(marks);
                    }
                    //预加载音效
                    if (marks.get(0).getMarkType() == 3) {
                        // Whether to scan is decided by the first mark's type only; inside the
                        // loop each type-3 mark gets its own MarkAudioTask on the shared thread
                        // pool.
                        for (BbMediaMark mark : marks) {
                            if (mark.getMarkType() == 3) {
                                ThreadPools.getInstance().post(new MarkAudioTask(mark, this, mediaId, marks));
                            }
                        }
                    }
                    // A batch whose first mark is type 4 is handed whole to the pre-cache
                    // controller.
                    if (marks.get(0).getMarkType() == 4) {
                        PreCacheController
                                .getInstance()
                                .preCacheAudio(marks);
                    }
                    // Rebuilds the positioned beans from the merged list; this does nothing until
                    // the view has a size.
                    safeConvertPosition();
                } else if (DebugLog.isDebug()) {
                    DebugLog.d(getTAG(), "empty mark data");
                }
            } else if (DebugLog.isDebug()) {
                DebugLog.w(getTAG(), "view already used by other,so ignore");
            }
        }
    }

    @Override
    public IDotMediaDisplayItem createPointView(DotMediaBean markBean) {
        // Type 4 gets a video display item and every other type gets an image item. Both are set
        // up the same way: they fill the cover, are added before updateMarkPointView, get this
        // view as callback, follow examine mode, and are sized to the cover.
        if (markBean.getMediaMark().getMarkType() == 4) {
            DotVideoDisplayItemView mark = new DotVideoDisplayItemView(getContext());
            if (DebugLog.isDebug()) {
                DebugLog.d(getTAG(), "width = " + markBean.getWidth() + ", height = " + markBean.getHeight()
                        + ", transX = " + markBean.getPosX() + ", transY = " + markBean.getPosY() + ", angle = " + markBean.getAngle());
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.NO_GRAVITY;
            addView(mark, params);
            mark.updateMarkPointView(markBean);
            mark.setMCallback(this);
            if (getMIsExamine()) {
                mark.enableExamineMode();
            }
            mark.initSize(getMViewWidth(), getMViewHeight());
            return mark;
        } else {
            DotImageDisplayItemView mark = new DotImageDisplayItemView(getContext());
            if (DebugLog.isDebug()) {
                DebugLog.d(getTAG(), "width = " + markBean.getWidth() + ", height = " + markBean.getHeight()
                        + ", transX = " + markBean.getPosX() + ", transY = " + markBean.getPosY() + ", angle = " + markBean.getAngle());
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.NO_GRAVITY;
            addView(mark, params);
            mark.updateMarkPointView(markBean);
            mark.setMCallback(this);
            if (getMIsExamine()) {
                mark.enableExamineMode();
            }
            mark.initSize(getMViewWidth(), getMViewHeight());
            return mark;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVideoMarkPresenter.onDestroy();
    }

    @Override
    public void onStartPlay() {
        BbMediaItem media = getMBbMediaItem();
        if (media != null) {
            // Local uploads never request marks.
            if (!FriendsPlayCardViewImpl.isLocalUpload(media, false)) {
                if (!media.isImageMarksAlreadyRequest()) {
                    //请求一次
                    getMPresenter().requestMarkData(media.getMediaId(), 3);
                    // The base presenter fetches type 3 and mVideoMarkPresenter fetches type 4,
                    // and each answer arrives separately in onMarksLoaded.
                    mVideoMarkPresenter.requestMarkData(media.getMediaId(), 4);
                } else {
                    if (DebugLog.isDebug()) {
                        DebugLog.w(getTAG(), "ignore request ,because already send before");
                    }
                    // The marks are already on the item, so an empty point list is rebuilt from
                    // them instead of being requested again.
                    if (getMPointList().isEmpty()) {
                        safeConvertPosition();
                    }
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w(getTAG(), "ignore request ,because it's local video");
                }
            }
        }

    }

    @Override
    public void safeConvertPosition() {
        // With a zero width or height the point list is left untouched, since positions are
        // computed from the view size.
        if (getMViewHeight() > 0 && getMViewWidth() > 0) {
            BbMediaItem bbMediaItem = getMBbMediaItem();
            if (bbMediaItem != null) {
                List<BbMediaMark> marks = bbMediaItem.getBbImageMark();
                if (marks != null) {
                    // Cleared first so that repeated calls replace the beans rather than duplicate
                    // them.
                    getMPointList().clear();
                    for (BbMediaMark it : marks) {
                        DotMediaBean model = new DotMediaBean();
                        model.setMediaItem(getMBbMediaItem());
                        model.setMark(it);
                        model.setPath(it.getMarkId());
                        model.calculatePosition(getMViewWidth(), getMViewHeight());
                        // Only beans that pass isValid and have an end time after their start time
                        // are kept, so zero-length and reversed marks are dropped.
                        if (model.isValid() && model.getMediaMark().getEtime() > model.getMediaMark().getStime()) {
                            // video marks stay visible for at least 2s, others for at least 1s
                            int miniTime = 1000;
                            if (model.getMediaMark().getMarkType() == 4) {
                                miniTime = 2000;
                            }
                            // The mark in the media item is extended in place. For example, a
                            // type-4 mark with stime 5000 and etime 6200 lasts 1200 < 2000, so
                            // etime becomes 7000; a type-3 mark from 5000 to 5500 becomes 5000 to
                            // 6000.
                            if (model.getMediaMark().getEtime() - model.getMediaMark().getStime() < miniTime) {
                                model.getMediaMark().setEtime(model.getMediaMark().getStime() + miniTime);
                            }
                            getMPointList().add(model);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setUpSize(int width, int height) {
        if (width > 0 && height > 0) {
            // Only items already in the cache map are resized; a zero or negative size is ignored.
            for (Map.Entry<String, IDotMediaDisplayItem> entry : getMCachePoint().entrySet()) {
                IDotMediaDisplayItem view = entry.getValue();
                if (view != null) {
                    view.setSize(width, height);
                }
            }
        }

    }
    /**
     * Raw map keyed by the boxed resource id and created on first use by getCachedView.
     */
    public HashMap viewCache;

    public View getCachedView(int resId) {
        if(viewCache == null){
            viewCache = new HashMap();
        }
        // A null result from findViewById is stored too, but a null read here triggers a fresh
        // lookup on every call.
        View v = (View) viewCache.get(resId);
        if (v == null) {
            v = findViewById(resId);
            viewCache.put(resId, v);
        }
        return v;
    }

    /**
     * Empties the map without discarding it, so the next lookups search the hierarchy again.
     */
    public void clearViewCache() {
        if(viewCache != null) {
            viewCache.clear();
        }
    }
}
