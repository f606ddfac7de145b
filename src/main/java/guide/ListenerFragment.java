/*
 * Forwards a support-library Fragment's destroy, view-destroy, start and stop callbacks to one
 * optional FragmentLifecycleListener, so other code can follow its host's lifecycle by attaching
 * this fragment. Each override runs the superclass first, then the listener.
 */
package guide;

import android.support.v4.app.Fragment;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 一个V4 的Fragment
 * 可以监听 Fragment 生命周期
 */
public class ListenerFragment extends Fragment{
    /**
     * Only one listener is held; a later setListener call replaces the earlier one, and null stops
     * forwarding.
     */
    public FragmentLifecycleListener listener;

    public void setListener(FragmentLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d("NewerGuide","onDestroy: ");
        if (listener != null) {
            listener.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(listener != null){
            listener.onViewDestroyed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.d("NewerGuide","V4ListenerFragment onStart: ");
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onStop();
        }
    }

}
