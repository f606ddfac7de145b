/*
 * Shows a place's name and a list of the videos posted near its coordinates; tapping a row opens
 * that video's detail through the router. initView sets the title, installs an adapter that reads
 * straight from medias, then enqueues one request for page 1 with count 20. The callback replaces
 * medias and notifies the adapter, so the list stays empty until the answer arrives. The request
 * is kept in pending so that onDestroyView can cancel it.
 */
package com.yixia.map.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpsearch.R;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 地点: the place of the "title", "lat" and "lng" arguments (strings) and the videos taken near it; a
 * tapped video opens its detail.
 */
public class MapFragment extends BaseFragment {

    /**
     * Answers as a raw string so the callback can pull the "list" field out of the JSON object
     * itself; lat and lng go to the server as the text they arrived in.
     */
    interface PlaceApi {
        @GET("poi/medias.json")
        ApiRequest<String> placeMedias(@Query("lat") String lat, @Query("lng") String lng,
                                       @Query("page") int page, @Query("count") int count);
    }

    /**
     * Backs the adapter directly, so it is changed only in onComplete, which clears and refills it
     * and then notifies.
     */
    private final List<FeedBean> medias = new ArrayList<>();
    private ApiRequest<String> pending;
    private RecyclerView list;

    @Override
    protected int getLayoutId() {
        return R.layout.mpsearch_map_fragment;
    }

    @Override
    protected void initView() {
        // Missing arguments become an empty bundle, so the title shows empty and lat and lng are
        // sent as empty strings.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) getView().findViewById(R.id.map_title)).setText(args.getString("title", ""));
        list = (RecyclerView) getView().findViewById(R.id.map_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mp_page_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final FeedBean media = medias.get(position);
                ((TextView) holder.itemView.findViewById(R.id.page_row_title)).setText(media.getDescription());
                ((TextView) holder.itemView.findViewById(R.id.page_row_sub))
                        .setText(media.getUser() == null ? "" : media.getUser().getNick());
                // The listener captures this row's post, and rebinding a recycled row replaces it
                // with the new post's.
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
        pending = ApiManager.getInstance().create(PlaceApi.class)
                .placeMedias(args.getString("lat", ""), args.getString("lng", ""), 1, 20);
        pending.enqueue(new RequestCallback<String>() {
            @Override
            public void onComplete(String result) throws Exception {
                JsonObject page = new JsonParser().parse(result).getAsJsonObject();
                // When the object has no "list" field Gson yields null, so items is null and the
                // list ends up cleared.
                List<FeedBean> items = new Gson().fromJson(page.get("list"), new TypeToken<List<FeedBean>>() {
                }.getType());
                medias.clear();
                if (items != null) {
                    medias.addAll(items);
                }
                list.getAdapter().notifyDataSetChanged();
                // isAdded guards the toast because getString and getContext need the fragment
                // still attached when a late answer comes in.
                if (medias.isEmpty() && isAdded()) {
                    ToastUtil.show(getContext(), getString(R.string.mpsearch_map_empty));
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // An ApiException carries the server's own message; any other failure shows the
                // generic load-failed text.
                if (isAdded()) {
                    ToastUtil.show(getContext(), e instanceof ApiException
                            ? ((ApiException) e).getMsg() : getString(R.string.mp_page_load_failed));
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
    }
}
