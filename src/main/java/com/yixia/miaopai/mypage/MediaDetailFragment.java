package com.yixia.miaopai.mypage;

import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.ui.BaseFragment;
import com.yixia.mpfeed.R;
import com.yixia.widget.toast.ToastUtil;

/**
 * 视频详情: the video of the "smid" argument with its author and counts, as the server has them now.
 */
public class MediaDetailFragment extends BaseFragment {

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
                show(new JsonParser().parse(json).getAsJsonObject());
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

    private void show(JsonObject media) {
        title.setText(text(media, "description"));
        JsonObject author = media.getAsJsonObject("user");
        user.setText(author == null ? "" : text(author, "nick"));
        counts.setText(getString(R.string.mp_media_detail_counts, number(media, "playCount"),
                number(media, "likeCount"), number(media, "commentCount")));
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pending != null) {
            pending.cancel();
        }
    }
}
