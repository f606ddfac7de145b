package com.yixia.bridge;

import android.content.Context;

/**
 * The push channel as the application starts it: prepare early in the start, init once the rest is set up.
 */
public interface PushService {

    void prepare(Context context);

    void init(Context context);
}
