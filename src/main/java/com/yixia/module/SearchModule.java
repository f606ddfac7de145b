package com.yixia.module;

import com.yixia.bridge.ApplicationHost;

/**
 * The search module's part of the application's start: onCreate when the application is created,
 * onInit before the database opens (to add its tables).
 */
public interface SearchModule {

    void onCreate(ApplicationHost application);

    void onInit(ApplicationHost application);
}
