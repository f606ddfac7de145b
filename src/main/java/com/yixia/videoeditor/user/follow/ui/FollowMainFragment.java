package com.yixia.videoeditor.user.follow.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpuser.R;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 关注: the videos of the users I follow, newest first as the server lists them; a tapped video opens
 * its detail page.
 */
public class FollowMainFragment extends BaseFragment {

    interface FollowFeedApi {
        @GET("feed/follow.json")
        ApiRequest<String> followFeed(@Query("suid") String suid, @Query("page") int page, @Query("count") int count);
    }

    private final List<FeedBean> medias = new ArrayList<>();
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
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.mpuser_follow_main_item, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final FeedBean media = medias.get(position);
                ((TextView) holder.itemView.findViewById(R.id.follow_main_title)).setText(media.getDescription());
                ((TextView) holder.itemView.findViewById(R.id.follow_main_user))
                        .setText(media.getUser() == null ? "" : media.getUser().getNick());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new YxRouter().createRouterService(v.getContext(), MediaDetailFragmentRouter.class)
                                .startDetailActivity(media.getSmid());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return medias.size();
            }
        });
        pending = ApiManager.getInstance().create(FollowFeedApi.class)
                .followFeed(UserManager.getInstance().getSuid(), 1, 20);
        pending.subscribe(new RequestCallback<String>() {
            @Override
            public void onComplete(String result) throws Exception {
                List<FeedBean> items = new Gson().fromJson(new JsonParser().parse(result).getAsJsonObject().get("list"),
                        new TypeToken<List<FeedBean>>() {
                        }.getType());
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
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pending != null) {
            pending.cancel();
        }
    }
}
