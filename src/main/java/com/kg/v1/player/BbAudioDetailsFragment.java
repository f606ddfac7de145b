/*
 * Shows and hides a child fragment that slides in from the bottom and is dismissed by a swipe
 * gesture. showBbAudioDetailsFragment takes a host fragment and returns the instance to keep. The
 * caller passes that instance back on later calls so the same fragment is shown again rather than
 * rebuilt. Hiding keeps the fragment and its cached view, so the next show brings back the same
 * view. The fragment supplies no request or list data to its pull-to-refresh base class.
 */
package com.kg.v1.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelteno.view.SwipeBackLayout;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;

import java.util.List;
import java.util.Map;

import video.yixia.tv.bbfeedplayer.R;

public class BbAudioDetailsFragment extends AbsCardFragmentDefaultPullToRefreshForMain {

    public final static String TAG_AUDIO_DETAILS_FRAGMENT = "BbAudioDetailsFragment";

    public View mView;

    /**
     * 显示详情页，不存在时创建
     */
    public static BbAudioDetailsFragment showBbAudioDetailsFragment(int layoutId, Fragment fragment, BbAudioDetailsFragment bbAudioDetailsFragment) {
        // A caller-supplied instance wins. Only when it is null is the host's child manager
        // searched by tag, and a tagged fragment of another type counts as absent. Both branches
        // commit with state loss allowed, so the change may be dropped if the host is later
        // restored from saved state.
        FragmentManager _fm = fragment.getChildFragmentManager();
        Fragment _fragment = bbAudioDetailsFragment;
        if (_fragment == null) {
            _fragment = _fm.findFragmentByTag(TAG_AUDIO_DETAILS_FRAGMENT);
            if (_fragment instanceof BbAudioDetailsFragment) {
                bbAudioDetailsFragment = (BbAudioDetailsFragment) _fragment;
            } else {
                _fragment = null;
            }
        }
        if (_fragment == null) {
            // The new instance replaces whatever is in layoutId and is tagged, so a later call
            // with a null argument can find it.
            bbAudioDetailsFragment = new BbAudioDetailsFragment();
            _fm.beginTransaction().setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit)
                    .replace(layoutId, bbAudioDetailsFragment, TAG_AUDIO_DETAILS_FRAGMENT)
                    .commitAllowingStateLoss();
        } else {
            _fm.beginTransaction().setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit)
                    .show(bbAudioDetailsFragment)
                    .commitAllowingStateLoss();
        }
        return bbAudioDetailsFragment;
    }

    /**
     * 隐藏自身
     */
    public void hideSelf() {
        // This uses the manager that holds this fragment. The catch covers calls made while no
        // manager is attached and the chain throws.
        try {
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit)
                    .hide(this)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and returned on every later onCreateView, so anything set on
        // it survives a hide and show or a view recreation.
        if (mView == null) {
            mView = View.inflate(getContext(), R.layout.bobo_audio_details_fragment, null);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 滑动返回
        SwipeBackLayout swipeBackLayout = view.findViewById(R.id.swipe_back_layout);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {

            }

            @Override
            public void swipeBackFinish() {
                // Finishing a swipe hides the fragment instead of removing it, so the cached view
                // is kept for the next show.
                hideSelf();
            }

            @Override
            public boolean forbiddenSwipeInSpecialStatus(MotionEvent event) {
                // Returning false never blocks the swipe, whatever the touch event.
                return false;
            }
        });
    }

    /**
     * This override and those below return null or false. The base class gets no request URI,
     * parameters, cid, parsed items or header view, and both-direction pulling, load-more and
     * retry all report false.
     */
    @Override
    public String getRequestUri() {
        return null;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        return null;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    public List<CardDataItemForMain> parse(String response) {
        return null;
    }

    @Override
    public boolean isPullModeBoth() {
        return false;
    }

    @Override
    public boolean isCanLoadMore() {
        return false;
    }

    @Override
    public boolean isCanRetry() {
        return false;
    }

    @Override
    public View createHeaderView() {
        return null;
    }
}
