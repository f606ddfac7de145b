package com.yixia.miaopai.mypage;

import android.widget.TextView;

import com.google.gson.Gson;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.videoeditor.home.ui.FeedPageConfig;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.mpfeed.R;
import com.yixia.widget.toast.ToastUtil;

import java.util.List;

/**
 * 视频详情: the video of the "smid" argument with its author and counts, as the server has them now.
 */
public class MediaDetailFragment extends FeedPageConfig {

    private TextView title;
    private TextView user;
    private TextView counts;

    private ApiRequest<String> pending;

    @Override
    protected int getLayoutId() {
        return R.layout.mp_media_detail_fragment;
    }

    @Override
    protected void initView() {
        title = (TextView) getView().findViewById(R.id.media_detail_title);
        user = (TextView) getView().findViewById(R.id.media_detail_user);
        counts = (TextView) getView().findViewById(R.id.media_detail_counts);
        String smid = getArguments() != null ? getArguments().getString("smid", "") : "";
        pending = ApiManager.getInstance().create(MediaApi.class).getDetail(smid);
        pending.subscribe(new RequestCallback<String>() {
            @Override
            public void onComplete(String json) throws Exception {
                show(new Gson().fromJson(json, FeedBean.class));
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (isAdded()) {
                    ToastUtil.show(getContext(), e instanceof ApiException
                            ? ((ApiException) e).getMsg() : getString(R.string.mphome_load_failed));
                }
            }
        });
    }

    private void show(FeedBean media) {
        title.setText(media.getDescription());
        user.setText(media.getUser() == null ? "" : media.getUser().getNick());
        // the plays are those of the first picture or the video
        List<MetaDataBean> meta = media.getMeta_data();
        long plays = meta == null || meta.isEmpty() ? 0 : meta.get(0).getViews_count();
        counts.setText(getString(R.string.mp_media_detail_counts, plays, media.getLikes_count(), media.getComments_count()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pending != null) {
            pending.cancel();
        }
    }
}
