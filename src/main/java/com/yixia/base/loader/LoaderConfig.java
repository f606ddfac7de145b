package com.yixia.base.loader;

/**
 * What the next FileLoader scan keeps: mediaType is a FileBean source type (2 pictures, 4 videos); 0
 * keeps both. Callers set it just before each load.
 */
public class LoaderConfig {

    private static final LoaderConfig INSTANCE = new LoaderConfig();

    public int mediaType;

    public static LoaderConfig getInstance() {
        return INSTANCE;
    }
}
