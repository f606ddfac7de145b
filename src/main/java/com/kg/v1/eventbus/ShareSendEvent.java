/*
 * Event wrapping a single Uri; MainActivity.onShareSendEvent receives it on the main thread.
 */
package com.kg.v1.eventbus;

import android.net.Uri;

public class ShareSendEvent {
    public Uri uri;

    public ShareSendEvent( Uri uri) {
        this.uri = uri;
    }
}
