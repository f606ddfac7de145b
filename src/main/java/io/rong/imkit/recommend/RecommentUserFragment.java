/*
 * Full-screen page that lists users to start a chat with, using a LoadingView that switches
 * between loading, content, empty and network-error states. onViewCreated first wires up the
 * search entry. That entry opens a user-search fragment whose clicks start a private conversation,
 * but only while the IM client is connected. It then configures the empty state's texts and
 * actions and triggers loadRecommendUserList. That method sends the same request as ChatEmptyView,
 * but drives the LoadingView instead of a listener, and retry clicks call it again.
 */
package io.rong.imkit.recommend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.account.UserManager;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.fragmentmanager.PageFragment;
import com.yixia.router.DiscoveryInfoFragmentRouter;
import com.yixia.router.UserSearchFragmentRuter;
import com.yixia.router.router.YxRouter;
import com.yixia.base.ui.BaseFragment;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.DiffCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.videoeditor.user.search.UserClickListener;
import com.yixia.videoeditor.user.search.UserSearchView;
import com.yixia.widget.toast.ToastUtil;
import com.yixia.widget.load.EmptyViewConfig;
import com.yixia.widget.load.LoadingView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.recommend.adapter.ChatRecommendUserAdapter;
import io.rong.imkit.recommend.api.UserSearchApi;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RecommentUserFragment  extends BaseFragment {
    private RecyclerView mRecyclerView;
    private ChatRecommendUserAdapter chatRecommendUserAdapter;
    private View ll_recommend;
    private View mSearchEditView;
    private LoadingView yxLoadingView;
    private YxRouter yxRouter;
    /**
     * Left empty; all setup happens in onViewCreated, once the layout's views exist.
     */
    @Override
    protected void initView() {

    }
    @Override
    protected int getTitleBarId() {
        return R.layout.mpchat_recommend_chat_user_title_bar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mpchat_recomment_chat_user;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before the search click listener can fire, because that listener reads
        // this field.
        yxRouter=new YxRouter();
        mSearchEditView=view.findViewById(R.id.mSearchEditView);
        mSearchEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The router's fragment is cast to both UserSearchView and PageFragment below. It
                // must implement both, or the click throws ClassCastException.
                Fragment v4Fragment = yxRouter.createRouterService(getActivity(), UserSearchFragmentRuter.class).getUserFragment().getV4Fragment();
                ((UserSearchView) v4Fragment).setUserClickListener(new UserClickListener() {
                    @Override
                    public void onClickUser(UserSearchResult userSearchResult) {
                        // A chat starts only while the connection status is CONNECTED. Otherwise a
                        // toast is shown and nothing opens.
                        if (RongIM.getInstance().getCurrentConnectionStatus()!=RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                            ToastUtil.show("会话连接失败");
                        }else {
                            // A null search result is ignored, so no conversation starts with a
                            // missing suid.
                            if(userSearchResult!=null){
                                String suid=userSearchResult.getSuid();
                                String nick=userSearchResult.getNick();
                                RongIM.getInstance().startConversation(getActivity(),Conversation.ConversationType.PRIVATE, suid, nick);
                            }
                        }
                    }
                });
                start((PageFragment) v4Fragment);
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        chatRecommendUserAdapter = new ChatRecommendUserAdapter();
        chatRecommendUserAdapter.setDiffCallBack(new DiffCallBack());
        mRecyclerView.setAdapter(chatRecommendUserAdapter);
        ll_recommend = view.findViewById(R.id.ll_recommend);
        // The LoadingView wraps the fragment's root, which must be a ViewGroup. showContent is
        // called first so the page is visible until the request's onStart switches it to loading.
        yxLoadingView=new LoadingView(getActivity(), (ViewGroup)view);
        yxLoadingView.showContent();
        // Configures what showEmpty displays: title, subtitle, icon and a description. Tapping the
        // description opens the discovery user screen.
        EmptyViewConfig emptyConfig = yxLoadingView.getEmptyConfig();
        emptyConfig.setTitle("我的消息");
        emptyConfig.setSubTitle("关注之后给他人发消息、照片或视频。");
        emptyConfig.setIcon(R.drawable.mpchat_icon_recommend_empty);
        emptyConfig.setShowTitle(true);
        emptyConfig.setShowSubTitle(true);
        emptyConfig.setShowDesc(true);
        emptyConfig.setDesc("查找用户并关注");
        emptyConfig.setDescOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new YxRouter().createRouterService(getContext(), DiscoveryInfoFragmentRouter.class).gotoDiscoveryUserActivity();
            }
        });
        // retry loading from the error state
        yxLoadingView.getDescConfig().setDescOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each retry sends a fresh request; onStart then puts the LoadingView back into
                // its loading state.
                loadRecommendUserList();
            }
        });
        // The first load runs only after the empty-state configuration, so an immediate empty or
        // error result shows the configured texts.
        loadRecommendUserList();
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button pops this page off the fragment stack.
                pop();
            }
        });
    }

    /**
     * With no logged-in user or an empty suid, only the section is hidden. The LoadingView keeps
     * its current state, which is content on the first call.
     */
    public void loadRecommendUserList(){
        POUser user = UserManager.getInstance().getUser();
        if(user!=null&& !StringUtils.isEmpty(user.getSuid())){
            ApiManager.getInstance().create(UserSearchApi.class).getUserFollow(1, 20, user.getSuid()).subscribe(new ApiCallback<BaseApiListData<UserSearchResult>>() {
                @Override
                public void onStart() {
                    yxLoadingView.showLoading();
                }
                @Override
                public void onComplete(BaseApiListData<UserSearchResult> data) throws Exception {
                    // A non-empty list shows the content and fills the adapter. An empty list
                    // switches to the configured empty state.
                    if (data.getList().size() > 0) {
                        yxLoadingView.showContent();
                        ll_recommend.setVisibility(View.VISIBLE);
                        chatRecommendUserAdapter.notify(data.getList());
                    } else {
                        yxLoadingView.showEmpty();
                        ll_recommend.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onFailed(Throwable throwable) {
                    // Only NetWorkInvalidException shows the network-error state. Every other
                    // failure shows the empty state, the same as a result with no users.
                    if(throwable instanceof NetWorkInvalidException){
                        yxLoadingView.showNetError();
                    }else{
                        yxLoadingView.showEmpty();
                    }
                    ll_recommend.setVisibility(View.GONE);
                }
            });
        }else{
            ll_recommend.setVisibility(View.GONE);
        }
    }

}
