/*
 * The fragment shows an ad landing page inside a SlidingDetailsLayout. findViews sizes the top
 * area from the ad, creates a PageTwoWebView in the container, and links it to the page wrapper as
 * its scroll target before wiring the inherited webview fields. The static factory reuses an
 * existing instance or adds a new one under a fixed tag. Slide position changes are posted on
 * EventBus as play-control events keyed by the activity's hash code. hideSelf hides the fragment
 * rather than removing it, so it can be shown again.
 */
package com.kg.v1.ads.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.model.AdBean;

import com.pelteno.view.Tips;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.kg.v1.eventbus.PlayControlEvent;
import com.kg.v1.webview.BbWebViewFragment;

import screen.ScreenSize;

import animation.AnimationSwitch;

import annotation.NonNull;
import annotation.Nullable;
import annotation.ViewId;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

public class PlayerAdWebViewFragment extends BbWebViewFragment {
    /**
     * The same tag is used to look the fragment up and to add it, so an instance already in the
     * manager is found again.
     */
    public static final String TAG_AD_WEB_VIEW_FRAGMENT = "PlayerAdWebViewFragmentInPlayerDetails";
    //标准的webview展示界面
    public PageBaseWebView pageBaseWebView;
    public SlidingDetailsLayout slidingDetailsLayout;

    public SlidingDetailsLayout.PositionChangeListener positionChangListener = new SlidingDetailsLayout.PositionChangeListener() {
        @Override
        public void onSlideStart() {

        }

        @Override
        public void onSlideEnd() {

        }

        @Override
        public void onOpen() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onPositionChanged(int offsetY) {
            // Offset 0 posts the value 2, and any other offset posts 1.
            EventBus.getDefault().post(new PlayControlEvent(getActivity().hashCode(), offsetY == 0 ? 2 : 1));
        }
    };



    /**
     * The instance is taken from the passed fragment, then from the tagged fragment in the
     * manager, and only then created. Only a new fragment gets the ad bean and a committed
     * transaction. A reused one is returned unchanged, so callers must call setBbAdBean to show a
     * different ad. commitAllowingStateLoss lets this run after state is saved, at the cost of
     * possibly losing the transaction on restore.
     */
    public static PlayerAdWebViewFragment overrideRequestShowAdWebViewFragment(@ViewId int containerId, FragmentManager mFragmentManager, PlayerAdWebViewFragment mRealFragment, AdBean bbAdBean) {
        PlayerAdWebViewFragment adWebViewFragment = mRealFragment;
        if (mRealFragment == null) {
            Fragment fragment = mFragmentManager.findFragmentByTag(TAG_AD_WEB_VIEW_FRAGMENT);
            if (fragment instanceof PlayerAdWebViewFragment) {
                adWebViewFragment = (PlayerAdWebViewFragment) fragment;
            }
        }
        if (adWebViewFragment == null) {
            adWebViewFragment = new PlayerAdWebViewFragment();
            adWebViewFragment.setBbAdBean(bbAdBean);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            transaction.replace(containerId, adWebViewFragment, TAG_AD_WEB_VIEW_FRAGMENT);
            transaction.commitAllowingStateLoss();
        }
        return adWebViewFragment;

    }



    @Override
    public void findViews(View mRootView) {
        pageBaseWebView = mRootView.findViewById(R.id.web_base_group);
        slidingDetailsLayout = mRootView.findViewById(R.id.play_webview_slidingdetails_group);
        if(bbAdBean != null){
            // The top height is the larger of the default top view height and the height worked
            // out from the ad's width and height.
            slidingDetailsLayout.setTopViewHeight(Math.max(ScreenSize.getTopViewHeight(), AnimationSwitch.getAdHeight(bbAdBean.getWidth(), bbAdBean.getHeight())));
        }else{
            slidingDetailsLayout.setTopViewHeight(ScreenSize.getTopViewHeight());
        }

        slidingDetailsLayout.setPositionChangListener(positionChangListener);

        mTips = (Tips) mRootView.findViewById(R.id.tips);
        webViewRootLy = mRootView.findViewById(R.id.webview_container);
        // This view is created in code, not from the layout. Giving the same instance to the
        // wrapper and to mWebView makes the sliding scroll checks and the inherited loading logic
        // act on one webview. It must exist before the clients are set on mWebView below.
        PageTwoWebView webView = new PageTwoWebView(getContext());
        webViewRootLy.addView(webView);
        pageBaseWebView.setPageTwoWebView(webView);
        mWebView = webView;
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.web_load_pb);
        mProgressBar.setMax(100);
        titleImage = (ImageView) mRootView.findViewById(R.id.title_back_img);
        if (titleImage != null) {
            titleImage.setOnClickListener(this);
            titleImage.setVisibility(View.VISIBLE);
        }
        mTitleTxt = (TextView) mRootView.findViewById(R.id.title);
        mTitleArea = mRootView.findViewById(R.id.title_layout);
        subTitleView = (ImageView) mRootView.findViewById(R.id.title_more_tx);
        subTitleTx = (TextView) mRootView.findViewById(R.id.title_more_txt);

        adDownloadLayout = (RelativeLayout) mRootView.findViewById(R.id.ad_download_layout);
        actionButton = (KgAdActionButton) mRootView.findViewById(R.id.ad_download_action_layout);
        adDownloadLayout.setVisibility(View.GONE);
        mWebView.setWebViewClient(mViewClient);
        mWebView.setWebChromeClient(mChrome);
        if (subTitleView != null) {
            subTitleView.setOnClickListener(this);
        }
        if (subTitleTx != null) {
            subTitleTx.setOnClickListener(this);
        }
        //tips设置
        mTips.setTipCallback(this);

        if (!TextUtils.isEmpty(title)) {
            mTitleTxt.setText(title);
        }
        if (isFullScreen) {
            mTitleArea.setVisibility(View.GONE);
        }
    }

    /**
     * The fragment is hidden through the manager that owns it: the parent's child manager when it
     * is nested, otherwise its own manager. Pending worker messages with that id are dropped
     * first. Exceptions are printed and swallowed, so a failed hide leaves the fragment visible.
     */
    public void hideSelf() {
        try {
            sendAdWebViewClientShow();

            if (mWorkerHandler != null) {
                mWorkerHandler.removeMessages(1116);
            }
            FragmentManager fragmentManage;
            if (getParentFragment() == null) {
                fragmentManage = getFragmentManager();
            } else {
                fragmentManage = getParentFragment().getChildFragmentManager();
            }

            FragmentTransaction transaction = fragmentManage.beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            transaction.hide(this);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so the base class version does not run. The URL and title come from
     * setBbAdBean instead.
     */
    @Override
    public void resolveIntent() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_more_tx) {
            hideSelf();
        } else {
            super.onClick(v);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept when the view is recreated, so findViews and
        // initDownloadAdView run only the first time. EventBus registration runs on every call.
        if (mRootView == null) {
            this.mRootView = View.inflate(getContext(), R.layout.ui_base_play_webview_fragment, null);
            SkinManager.getInstance().applySkin(mRootView, true);
            findViews(mRootView);
            initDownloadAdView();
        }
        EventBus.getDefault().register(this);
        return mRootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (mWebView != null) {
                mWebView.destroyDrawingCache();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This repeats the listener findViews already set on the same view. Both go to onClick,
        // which hides the fragment.
        view.findViewById(R.id.title_more_tx).setOnClickListener(this);
    }

    /**
     * adBean must not be null. The first call sets loadUrl. A later call with a different landing
     * URL replaces it and reloads at once if the fragment is added and the webview exists. For
     * example, loadUrl "a" and a new URL "b" give a reload of "b". With the same URL nothing
     * reloads, though the bean and title still change.
     */
    public void setBbAdBean(AdBean adBean) {
        businessType = 2;
        bbAdBean = adBean;
        bbAdBean.setStatisticFromSource(34);
        title = getWebViewTitle();
        //如果之前已经赋了值,且其中广告的url地址不一样，则需要重新加载新的广告
        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.equals(adBean.getLanding_url())) {
            loadUrl = adBean.getLanding_url();
            if (isAdded() && mWebView != null) {
                mWebView.loadUrl(replaceCommonParams(loadUrl));
                initDownloadAdView();
            }
        }
        if (TextUtils.isEmpty(loadUrl)) {
            loadUrl = adBean.getLanding_url();
        }
    }
}
