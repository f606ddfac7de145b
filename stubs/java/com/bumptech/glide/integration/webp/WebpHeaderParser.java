// Stand-in for the Glide WebP integration's WebpHeaderParser (com.bumptech.glide.integration.webp; not
// served), with the member ImageUtil calls under its obfuscated name a (isAnimatedWebpType): reads a WebP's
// RIFF header and its VP8X flags.
package com.bumptech.glide.integration.webp;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;

public final class WebpHeaderParser {

    public enum WebpImageType {
        WEBP_SIMPLE, WEBP_LOSSLESS, WEBP_EXTENDED, WEBP_EXTENDED_WITH_ALPHA, WEBP_EXTENDED_ANIMATED, NONE_WEBP
    }

    private WebpHeaderParser() {
    }

    /** The WebP kind from the first 21 bytes: "RIFF" size "WEBP", then the chunk "VP8 ", "VP8L" or "VP8X" (flags). */
    public static WebpImageType getType(InputStream in, ArrayPool pool) throws IOException {
        byte[] head = pool.get(21, byte[].class);
        try {
            int n = 0;
            for (int r; n < 21 && (r = in.read(head, n, 21 - n)) > 0; ) {
                n += r;
            }
            if (n < 16 || !is(head, 0, "RIFF") || !is(head, 8, "WEBP")) {
                return WebpImageType.NONE_WEBP;
            }
            if (is(head, 12, "VP8 ")) {
                return WebpImageType.WEBP_SIMPLE;
            }
            if (is(head, 12, "VP8L")) {
                return WebpImageType.WEBP_LOSSLESS;
            }
            if (n == 21 && is(head, 12, "VP8X")) {
                int flags = head[20];
                if ((flags & 0x02) != 0) {
                    return WebpImageType.WEBP_EXTENDED_ANIMATED;
                }
                return (flags & 0x10) != 0 ? WebpImageType.WEBP_EXTENDED_WITH_ALPHA : WebpImageType.WEBP_EXTENDED;
            }
            return WebpImageType.NONE_WEBP;
        } finally {
            pool.put(head);
        }
    }

    /** Whether the type is an animated WebP (isAnimatedWebpType). */
    public static boolean a(WebpImageType type) {
        return type == WebpImageType.WEBP_EXTENDED_ANIMATED;
    }

    private static boolean is(byte[] b, int at, String tag) {
        for (int i = 0; i < 4; i++) {
            if (b[at + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
