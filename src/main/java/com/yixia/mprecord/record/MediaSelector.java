package com.yixia.mprecord.record;

/**
 * The local media view's picking helper. The view keeps one but calls none of its members: its
 * picks are kept in the view itself (selectedFiles) and in MediaSelection.
 */
public class MediaSelector {
}
