/*
 * Loads one video by the "smid" argument and shows it as the single row of the home feed's
 * adapter, then plays what is in view. initView wires the inherited feedList, the adapter and a
 * PlayerController, then subscribes to the detail request, whose answer replaces the adapter's
 * contents with that one post. onDestroyView cancels the request and stops playback.
 */
package com.yixia.miaopai.mypage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.home.callback.FeedPageContext;
import com.yixia.videoeditor.home.ui.FeedPageConfig;
import com.yixia.videoeditor.home.ui.HomeFragment;
import com.yixia.videoeditor.player.PlayerController;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpfeed.R;
import com.yixia.widget.toast.ToastUtil;

import java.util.Collections;

/**
 * 视频详情: the video of the "smid" argument, as the server has it now, in the feed row the home list
 * shows it in (with its author and counts); its video plays once the row is in sight.
 */
public class MediaDetailFragment extends FeedPageConfig implements FeedPageContext {

    private final HomeFragment.FeedAdapter adapter = new HomeFragment.FeedAdapter();

    private PlayerController players;

    private ApiRequest<String> pending;

    @Override
    protected int getLayoutId() {
        return R.layout.mp_media_detail_list;
    }

    @Override
    protected void initView() {
        // feedList is a field of FeedPageConfig and is set here before the adapter and the player
        // controller use it.
        feedList = (RecyclerView) getView().findViewById(R.id.media_detail_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        feedList.setLayoutManager(layoutManager);
        // The adapter reports back to this page through FeedPageContext and draws onto the detail
        // background view.
        adapter.page = this;
        adapter.background = (MpImageView) getView().findViewById(R.id.media_detail_background);
        feedList.setAdapter(adapter);
        players = new PlayerController(feedList, layoutManager);
        // Without arguments the request goes out with an empty smid.
        String smid = getArguments() != null ? getArguments().getString("smid", "") : "";
        pending = ApiManager.getInstance().create(MediaApi.class).getDetail(smid);
        pending.subscribe(new RequestCallback<String>() {
            @Override
            public void onComplete(String json) throws Exception {
                // The whole JSON answer is parsed as one FeedBean, so after success the list holds
                // exactly one row.
                adapter.set(Collections.singletonList(new Gson().fromJson(json, FeedBean.class)));
                // Posting waits until the list has laid out the new row, so playVisible finds a
                // row on screen to play.
                feedList.post(new Runnable() {
                    @Override
                    public void run() {
                        players.playVisible(0, 0);
                    }
                });
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // isAdded guards the toast for answers that arrive after the fragment is detached.
                if (isAdded()) {
                    ToastUtil.show(getContext(), e instanceof ApiException
                            ? ((ApiException) e).getMsg() : getString(R.string.mphome_load_failed));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pending != null) {
            pending.cancel();
        }
        players.stop();
    }
}
