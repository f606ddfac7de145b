package com.yixia.miaopai.faxian.ui.ui;

/**
 * The discovery video opened on a screen of its own (BackFindActivity, from a big video item of the
 * discovery page): the "feeditem" of its arguments with its author and counts, as the discovery
 * details show it; back returns to discovery.
 */
public class BackFindFragment extends DiscoveryInfoFragment {
}
