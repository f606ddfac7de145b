package com.yixia.fragmentmanager;

/**
 * A page that can be opened over another in a SupportActivity's stack (SupportFragment.start): what a
 * router's fragment is handed on as.
 */
public interface FragmentTarget {
}
