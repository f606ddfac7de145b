package app.base;

/**
 * A fragment that reports when its page becomes visible to the user ("client show"): the visibility
 * tracking, worker handler and handleMessageImpl of BaseListFragment.
 */
public abstract class ClientShowFragment extends BaseListFragment {
}
