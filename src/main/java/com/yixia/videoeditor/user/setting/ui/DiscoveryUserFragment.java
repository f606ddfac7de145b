/*
 * Lists users the server recommends for the signed-in user. Each row shows a nick and description,
 * and a tap opens that user's page through the router. initView wires the list and adapter, then
 * requests one page of 20. The callback replaces users and refreshes the adapter. The empty text
 * shows when nothing came back or the request failed. The request is kept in pending so
 * onDestroyView can cancel it.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.mpuser.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 发现用户: the users I do not follow yet, as the server recommends them; a tapped user opens their page.
 */
public class DiscoveryUserFragment extends BaseFragment {

    /**
     * Recommendation endpoint. The signed-in user's suid is sent with the page and count.
     */
    interface DiscoveryUserApi {
        @GET("user/recommend.json")
        ApiRequest<BaseApiListData<UserSearchResult>> recommend(@Query("page") int page, @Query("count") int count,
                                                               @Query("suid") String suid);
    }

    /**
     * Backing list of the adapter, replaced as a whole when the answer arrives.
     */
    private final List<UserSearchResult> users = new ArrayList<>();
    private ApiRequest<BaseApiListData<UserSearchResult>> pending;
    private TextView emptyText;
    private RecyclerView list;

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_discovery_user_fragment;
    }

    @Override
    protected void initView() {
        emptyText = (TextView) getView().findViewById(R.id.discovery_user_empty);
        list = (RecyclerView) getView().findViewById(R.id.discovery_user_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.mpuser_discovery_user_item, parent, false);
                // Rows need no holder fields because views are looked up on each bind. The
                // anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final UserSearchResult user = users.get(position);
                ((TextView) holder.itemView.findViewById(R.id.discovery_user_nick)).setText(user.getNick());
                ((TextView) holder.itemView.findViewById(R.id.discovery_user_desc)).setText(user.getDesc());
                // The listener is set anew on each bind, so a recycled row opens the user it now
                // shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new YxRouter().createRouterService(v.getContext(), FragmentMypageRouter.class)
                                .startMyPageActiviy(user.getSuid());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        });
        // Only the first 20 recommendations are asked for. There is no paging.
        pending = ApiManager.getInstance().create(DiscoveryUserApi.class)
                .recommend(1, 20, UserManager.getInstance().getSuid());
        pending.subscribe(new RequestCallback<BaseApiListData<UserSearchResult>>() {
            @Override
            public void onComplete(BaseApiListData<UserSearchResult> result) throws Exception {
                users.clear();
                users.addAll(result.getList());
                list.getAdapter().notifyDataSetChanged();
                // The empty text shows only for an empty answer and is hidden otherwise.
                emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // A failure shows the same empty text and leaves the list as it is.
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
