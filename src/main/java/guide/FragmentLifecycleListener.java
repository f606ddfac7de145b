package guide;

/**
 * Callbacks mirror the fragment lifecycle; onViewDestroyed is forwarded from onDestroyView.
 */
public interface FragmentLifecycleListener {

    /**
     * fragment onDestroy
     */
    void onDestroy();

    /**
     * fragment onStart
     */
    void onStart();

    /**
     * fragment onStop
     */
    void onStop();

    /**
     * fragment onDestroyView
     */
    void onViewDestroyed();

}
