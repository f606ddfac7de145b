package com.yixia.mprecord.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The recorder's album page (its first tab): the local photos, videos and drafts to pick from. The
 * list loads while the page is the selected one and lets its player go when another tab is chosen.
 */
public class MpRecordPhotoFragment extends Fragment {

    private MpRecordLocalVideoView localView;
    private boolean selected = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        localView = new MpRecordLocalVideoView(getActivity());
        return localView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (selected) {
            localView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (selected) {
            localView.onPause();
        }
    }

    public void onSelected() {
        if (!selected) {
            selected = true;
            if (localView != null && isResumed()) {
                localView.onResume();
            }
        }
    }

    public void onUnselected() {
        if (selected) {
            selected = false;
            if (localView != null && isResumed()) {
                localView.onPause();
            }
        }
    }
}
