package com.yixia.videoeditor.home.listener;

/**
 * A feed row's location line: as its place, a tap opens the place's page.
 */
public class FeedLocationListener extends FeedPlaceListener {
}
