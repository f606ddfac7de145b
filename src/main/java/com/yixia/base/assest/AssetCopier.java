/*
 * Copies the "theme" asset tree into a folder on disk by recursion. The public copy starts at the
 * theme root. The private copy lists each asset directory, recurses into entries that have
 * children of their own, and streams each leaf entry into a file. Directories are made as they are
 * needed.
 */
package com.yixia.base.assest;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the theme files the app ships in its assets ("theme/") into the theme folder; files already
 * there are kept.
 */
public class AssetCopier {

    static final String THEME_ASSETS = "theme";

    public static void copy(Context context, File themeFolder) throws IOException {
        copy(context.getAssets(), THEME_ASSETS, themeFolder);
    }

    /**
     * An entry counts as a directory only when AssetManager.list returns children for it. An empty
     * listing for path copies nothing, and target is not even created.
     */
    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            return;
        }
        // If mkdirs fails, the IOException stops the whole copy, and files already written stay
        // where they are.
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot create " + target);
        }
        for (String name : names) {
            // Asset paths always use "/", so "theme" and "dark" give "theme/dark".
            String child = path + "/" + name;
            String[] grandChildren = assets.list(child);
            File out = new File(target, name);
            if (grandChildren != null && grandChildren.length > 0) {
                copy(assets, child, out);
            } else if (!out.exists()) {
                // try-with-resources closes both streams even when a read or a write throws.
                try (InputStream in = assets.open(child); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read returns -1.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
