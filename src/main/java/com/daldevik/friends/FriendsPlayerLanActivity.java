package com.daldevik.friends;

/**
 * The friends player for landscape items (BbMediaItem.isLandscapePlay): the same screen, declared
 * in the manifest with a landscape orientation.
 */
public class FriendsPlayerLanActivity extends FriendsPlayerActivity {
}
