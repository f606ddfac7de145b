package com.yixia.base.loader;

import java.util.ArrayList;

/**
 * One folder of local pictures and videos as FileLoader groups them: its name (the folder's last
 * path part, or 全部 for the folder of every file) and its files, newest first.
 */
public class FileFolder {

    private final String name;
    private final ArrayList<FileBean> files = new ArrayList<>();

    public FileFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<FileBean> getFiles() {
        return files;
    }
}
