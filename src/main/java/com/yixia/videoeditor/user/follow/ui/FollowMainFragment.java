/*
 * Loads the first page of the follow feed for the signed-in user and shows it in a list. initView
 * builds the list with an inline adapter over medias, then asks the server. The answer's "list"
 * array is parsed into PoFollowingBean rows that replace medias. The empty text shows when there
 * are no rows or when the request fails. The open request is kept in pending so onDestroyView can
 * cancel it.
 */
package com.yixia.videoeditor.user.follow.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.follow.holder.FollowdefaultHolder;
import com.yixia.videoeditor.user.follow.holder.FollowingSendTopicHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 关注: what the users I follow did, as the server lists it; a posted video is a FollowingSendTopicHolder
 * row (its picture opens the video's detail page, the avatar the user's page), other kinds a blank row.
 */
public class FollowMainFragment extends BaseFragment {

    /** The row type of a followed user's posted video. */
    private static final String TYPE_MEDIA = "media";

    /**
     * The answer comes back as a raw JSON string and is parsed by hand in the callback.
     */
    interface FollowFeedApi {
        @GET("feed/follow.json")
        ApiRequest<String> followFeed(@Query("suid") String suid, @Query("page") int page, @Query("count") int count);
    }

    /**
     * The adapter reads this list directly, so every change to it must be followed by a notify.
     */
    private final List<PoFollowingBean> medias = new ArrayList<>();
    private ApiRequest<String> pending;
    private TextView emptyText;
    private RecyclerView list;

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_follow_main_fragment;
    }

    @Override
    protected void initView() {
        emptyText = (TextView) getView().findViewById(R.id.follow_main_empty);
        list = (RecyclerView) getView().findViewById(R.id.follow_main_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                PoFollowingBean.ObjectData data = medias.get(position).getObject_data();
                // Type 1 picks the posted-video holder. Any other type, or missing object_data,
                // gives 0 and the blank holder.
                return data != null && TYPE_MEDIA.equals(data.getType()) ? 1 : 0;
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return viewType == 1 ? new FollowingSendTopicHolder(parent) : new FollowdefaultHolder(parent);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                holder.bind(medias.get(position));
            }

            @Override
            public int getItemCount() {
                return medias.size();
            }
        });
        // Only page 1 with 20 rows is requested; nothing here loads later pages.
        pending = ApiManager.getInstance().create(FollowFeedApi.class)
                .followFeed(UserManager.getInstance().getSuid(), 1, 20);
        pending.subscribe(new RequestCallback<String>() {
            @Override
            public void onComplete(String result) throws Exception {
                // Takes the array under "list". If that key is missing, Gson is given null and
                // returns null, which leaves the list empty.
                List<PoFollowingBean> items = new Gson().fromJson(new JsonParser().parse(result).getAsJsonObject().get("list"),
                        new TypeToken<List<PoFollowingBean>>() {
                        }.getType());
                // Clearing first makes the answer replace the rows rather than add to them.
                medias.clear();
                if (items != null) {
                    medias.addAll(items);
                }
                list.getAdapter().notifyDataSetChanged();
                emptyText.setVisibility(medias.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // The rows are left as they are; only the empty text is made visible.
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The open request is asked to stop, because its callback writes to list and emptyText,
        // which belong to the view being destroyed.
        if (pending != null) {
            pending.cancel();
        }
    }
}
