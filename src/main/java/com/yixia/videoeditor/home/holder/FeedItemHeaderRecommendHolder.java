/*
 * Shows a horizontal strip of recommended feed header items (topics, users and locations) and
 * opens the matching page when one is tapped. initView builds the list and wraps a
 * HeaderRecommendAdapter in a LoadMoreAdapter with load-more switched off, then bindData pushes
 * each FeedHeadBeanMode's items into it. The holder is also the item click listener, so onClick
 * reads the FeedHeadBean from the tapped view's tag and routes by its type to openTopic,
 * openUserPage or openLocation. Those methods create the target fragment through YxRouter and
 * start it on the fragment host, so setFragmentHost must be called before taps can navigate.
 */
package com.yixia.videoeditor.home.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.util.DebugUtil;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.bean.feed.base.FeedHeadBeanMode;
import com.yixia.bean.feed.base.HeaderLocationBean;
import com.yixia.fragmentmanager.SupportFragment;
import com.yixia.mpfeed.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.MapTopicRouter;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.LoadMoreAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.videoeditor.home.adapter.HeaderRecommendAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed头部的推荐话题、人物头像
 */
public class FeedItemHeaderRecommendHolder extends BaseViewHolder implements View.OnClickListener{
    /**
     * Horizontal list inside the header item that shows the recommended entries.
     */
    private RecyclerView recommendList;//推荐列表

    private int pageSize = 20;

    /**
     * Starts every fragment opened from a tap; while null, taps still build the target fragment
     * but nothing is shown.
     */
    private BaseFragment fragmentHost;

    /**
     * Wrapper around HeaderRecommendAdapter; it is only created when initView has a non-null
     * context.
     */
    private LoadMoreAdapter adapter;

    /**
     * Only used by clearHeadBeans, which empties it and hands it to the adapter.
     */
    private List<FeedHeadBean> headBeans = new ArrayList<>();

    private FeedHeaderListener listener;

    /**
     * Callers must pass a FeedHeadBeanMode, otherwise the cast throws ClassCastException.
     */
    @Override
    public void bindData(Object data) {
        bindModel((FeedHeadBeanMode) data);
    }

    public FeedItemHeaderRecommendHolder(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * The view is cast to ViewGroup, so passing any other kind of view throws ClassCastException.
     */
    public FeedItemHeaderRecommendHolder(View itemView) {
        super(((ViewGroup) itemView), R.layout.layout_feed_header_recommend);
    }

    public void setFragmentHost(BaseFragment fragmentHost){
        this.fragmentHost = fragmentHost;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setListener(FeedHeaderListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {
        recommendList = (RecyclerView) findViewById(R.id.feed_header_main_recommend);
        if(getContext() != null){
            BaseLinearLayoutManager layoutManager = new BaseLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recommendList.setLayoutManager(layoutManager);
            HeaderRecommendAdapter htosAdapter = new HeaderRecommendAdapter(getContext());
            // Item clicks come back to this holder's onClick, which routes them by item type.
            htosAdapter.setOnItemClickListener(this);
            adapter = new LoadMoreAdapter(htosAdapter);
            // Footer layouts are registered, but loading and load-more are switched off here and
            // again on every bind.
            adapter.setFooterLayouts(R.layout.mpuilibs_hro_loading_view_layout, R.layout.mpuilibs_hro_loadend_view_layout);
            adapter.setLoadingMore(false);
            adapter.setLoadMoreEnabled(false);
            adapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                }
            });
            recommendList.setAdapter(adapter);
        }
    }

    /**
     * Only a non-null, non-empty list replaces the adapter data, so a null or empty list leaves
     * the previous items on screen.
     */
    public void bindModel(FeedHeadBeanMode data) {
        if (data.feedHeadBeans != null && data.feedHeadBeans.size() > 0 && data.feedHeadBeans.size() > 0) {
            adapter.setData(data.feedHeadBeans);
            adapter.setLoadingMore(false);
            adapter.setLoadMoreEnabled(false);
        }
    }

    /**
     * 清理推荐列表
     */
    public void clearHeadBeans(){
        // The adapter is null if initView ran without a context, so the clear is skipped in that
        // case.
        if(headBeans != null && adapter != null){
            headBeans.clear();
            adapter.setData(headBeans);
        }
    }

    @Override
    public void onClick(View v) {
        // Base holder click handling runs before the routing below.
        super.onClick(v);
        if (v != null) {
            // Any exception thrown while routing is caught and dropped, so a failing tap does
            // nothing.
            try{
                // Only views tagged with a FeedHeadBean are routed; other tags are ignored.
                if (v.getTag() != null && v.getTag() instanceof FeedHeadBean) {
                    FeedHeadBean headBean = (FeedHeadBean) v.getTag();
                    // The checks are not chained with else. Each compares type with a different
                    // FeedItemType constant and also needs that type's payload with a non-empty
                    // id. For example, type HOT_TOPIC with hot_topic stid "abc" calls
                    // openTopic("abc").
                    if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedItemType.HOT_TOPIC) //话题
                            && headBean != null && headBean.hot_topic != null
                            && StringUtils.isNotEmpty(headBean.hot_topic.getStid())) {
                        openTopic(headBean.hot_topic.getStid());
                    }
                    if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedItemType.TOPIC) //话题
                            && headBean != null && headBean.topic != null
                            && StringUtils.isNotEmpty(headBean.topic.getStid())) {
                        openTopic(headBean.topic.getStid());
                    }
                    if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedItemType.HOT_USER) //人物
                            && headBean != null && headBean.hot_user != null
                            && StringUtils.isNotEmpty(headBean.hot_user.getSuid())) {
                        openUserPage(headBean.hot_user.getSuid());
                    }
                    if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedItemType.USER) //人物
                            && headBean != null && headBean.user != null
                            && StringUtils.isNotEmpty(headBean.user.getSuid())) {
                        openUserPage(headBean.user.getSuid());
                    }
                    // A location only needs a non-null payload here, because openLocation checks
                    // its text.
                    if (StringUtils.isNotEmpty(headBean.type) && headBean.type.equals(FeedItemType.LOCATION) //地点
                            && headBean != null && headBean.location != null) {
                        openLocation(headBean.location);
                    }
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Nothing opens unless the location text is non-empty. Coordinates are turned into strings by
     * concatenation, so a longitude of 116.4 is passed as "116.4" under the key "lng". The
     * router's fragment must be a SupportFragment, or the cast at start throws.
     */
    public void openLocation(HeaderLocationBean headerLocationBean){
        if(getContext() != null && headerLocationBean != null && StringUtils.isNotEmpty(headerLocationBean.getText())){
            final Fragment v4Fragment = new YxRouter().createRouterService(getContext(), MapTopicRouter.class).getMapTopic().getV4Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", headerLocationBean.getText());
            bundle.putString("lng", headerLocationBean.getLng() + "");
            bundle.putString("lat", headerLocationBean.getLat() + "");
            v4Fragment.setArguments(bundle);
            if (fragmentHost != null) {
                fragmentHost.start(((SupportFragment) v4Fragment));
            }
        }
    }

    /**
     * Starts from the router's own bundle and adds "stid", so any arguments the router already set
     * are kept.
     */
    public void openTopic(String stid){
        YxRouter yxRouter = new YxRouter();
        if(getContext() != null){
            RouterCall routerCall = yxRouter.createRouterService(getContext(), TopicFragmentRouter.class).startTopicFragment();
            Fragment fragment = routerCall.getV4Fragment();
            Bundle bundle = routerCall.getBundleData();
            bundle.putString("stid", stid);
            fragment.setArguments(bundle);
            if (fragmentHost != null) {
                fragmentHost.start(((SupportFragment) fragment));
            }
        }
    }

    /**
     * suid must be non-null, because equals is called on it. Matching the logged-in user's suid
     * opens the user's own page with "showBack" set to true, and any other suid opens a profile
     * page with "suid" as its argument.
     */
    public void openUserPage(String suid){
        YxRouter yxRouter = new YxRouter();
        BaseFragment fragment = null;
        if(getContext() != null){
            final FragmentMypageRouter router = yxRouter.createRouterService(getContext(), FragmentMypageRouter.class);
            if (suid.equals(UserManager.getInstance().getSuid())) {
                DebugUtil.log("jdoe", "--------->进入自己的个人页面");
                fragment = (BaseFragment) router.startMyFragment().getV4Fragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("showBack", true);
                fragment.setArguments(bundle);
            } else {
                fragment = (BaseFragment) router.startMypage().getV4Fragment();
                Bundle bundle = new Bundle();
                bundle.putString("suid",suid);
                fragment.setArguments(bundle);
                DebugUtil.log("jdoe", "--------->进入其他人的个人页面");
            }
            if (fragment != null && fragmentHost != null) {
                fragmentHost.start(fragment);
            }
        }
    }

    /**
     * Declares no methods; setListener only stores an instance.
     */
    public interface FeedHeaderListener {
    }
}
