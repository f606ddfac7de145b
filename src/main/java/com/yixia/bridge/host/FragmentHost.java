package com.yixia.bridge.host;

/**
 * Marks a fragment that hosts pages of its own: a list inside it starts a detail page on the host's
 * stack itself instead of handing it to the host's parent.
 */
public interface FragmentHost {
}
