package com.yixia.base.ui;

/**
 * A page that hosts pages of its own (the discovery page): what its rows open goes on its own stack
 * (start), and the rows of pages nested in it see it as their host (com.yixia.bridge.host.FragmentHost).
 */
public abstract class FragmentHost extends BaseFragment implements com.yixia.bridge.host.FragmentHost {
}
