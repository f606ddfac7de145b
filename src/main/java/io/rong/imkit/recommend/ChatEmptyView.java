/*
 * Shows a list of users fetched for the logged-in user inside an inflated layout, and reports the
 * fetch's progress to an optional FetcUserFollowCall listener. Every constructor runs init, which
 * builds the RecyclerView and its adapter and finds the ll_recommend section.
 * loadRecommendUserList then calls getUserFollow with 1, 20 and the user's suid. On a non-empty
 * result it fills the adapter and shows the section; otherwise it hides it.
 */
package io.rong.imkit.recommend;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.base.account.UserManager;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.DiffCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;

import io.rong.imkit.R;
import io.rong.imkit.recommend.adapter.ChatRecommendUserAdapter;
import io.rong.imkit.recommend.api.UserSearchApi;

import java.util.List;

public class ChatEmptyView extends LinearLayout {
    private Activity activity;
    /**
     * Set to true when a fetch starts. Nothing shown resets it, so isLoadRecommendUser reports
     * whether any load has begun, not whether one succeeded.
     */
    private boolean isLoadRecommendUser=false;
    private RecyclerView mRecyclerView;
    private ChatRecommendUserAdapter chatRecommendUserAdapter;
    private View ll_recommend;
    /**
     * Optional listener. Every callback null-checks it, so it can be set or left null at any time
     * before the request's callbacks run.
     */
    private FetcUserFollowCall fetcUserFollowCall;
    public void setFetcUserFollowCall(FetcUserFollowCall fetcUserFollowCall) {
        this.fetcUserFollowCall = fetcUserFollowCall;
    }

    /**
     * onStart fires when the request begins, and onComplete only with a non-empty list. onFail
     * covers both request errors and an empty result, which arrives wrapped in an ApiException.
     */
    public interface  FetcUserFollowCall{
        void onStart();

        void onComplete(List<UserSearchResult> userSearchResultList);

        void onFail(Throwable throwable);
    }

    public ChatEmptyView(Context context) {
        super(context);
        init(context);
    }

    public ChatEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this layout itself and the lookups
     * search its children. Since every constructor calls this, the adapter and ll_recommend exist
     * before loadRecommendUserList can use them.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mpchat_empty_recommend_user, this, true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new BaseLinearLayoutManager(context));
        chatRecommendUserAdapter = new ChatRecommendUserAdapter();
        chatRecommendUserAdapter.setDiffCallBack(new DiffCallBack());
        mRecyclerView.setAdapter(chatRecommendUserAdapter);
        ll_recommend = view.findViewById(R.id.ll_recommend);

    }
    public void  setActivity(Activity activity){
        this.activity=activity;
    }

    public boolean isLoadRecommendUser() {
        return isLoadRecommendUser;
    }
    public void loadRecommendUserList(){
        POUser user = UserManager.getInstance().getUser();
        // With no logged-in user or an empty suid, no request is made and the section is just
        // hidden. The listener gets no callback in this case.
        if(user!=null&& !StringUtils.isEmpty(user.getSuid())){
            ApiManager.getInstance().create(UserSearchApi.class).getUserFollow(1, 20, user.getSuid()).subscribe(new ApiCallback<BaseApiListData<UserSearchResult>>() {
                @Override
                public void onStart() {
                    isLoadRecommendUser=true;
                    if(fetcUserFollowCall!=null){
                        fetcUserFollowCall.onStart();
                    }
                }
                @Override
                public void onComplete(BaseApiListData<UserSearchResult> data) throws Exception {
                    // The listener hears of the list before it is displayed. An empty list is
                    // reported through onFail, so hosts treat "no users" the same way as an error.
                    if (data.getList().size() > 0) {
                        if(fetcUserFollowCall!=null){
                            fetcUserFollowCall.onComplete(data.getList());
                        }
                        ll_recommend.setVisibility(VISIBLE);
                        // notify hands the whole fetched list to the adapter, which was given a
                        // DiffCallBack in init.
                        chatRecommendUserAdapter.notify(data.getList());
                    } else {
                        if(fetcUserFollowCall!=null){
                            fetcUserFollowCall.onFail(new ApiException("无推荐用户"));
                        }
                        ll_recommend.setVisibility(GONE);
                    }
                }
                @Override
                public void onFailed(Throwable throwable) {
                    if(fetcUserFollowCall!=null){
                        fetcUserFollowCall.onFail(throwable);
                    }
                    // Any request failure hides the section, whatever the cause.
                    ll_recommend.setVisibility(GONE);
                }
            });
        }else{
            ll_recommend.setVisibility(GONE);
        }
    }
}
