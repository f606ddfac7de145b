/*
 * Accepts only non-empty file paths that do not end in ".gif", ignoring case.
 */
package com.kg.v1.publish.presenter

import android.text.TextUtils
import image.ImageFilter as CompressFilter
import java.util.Locale

internal object NonGifFilter : CompressFilter {
    override fun accept(path: String?): Boolean {
        return if (TextUtils.isEmpty(path)) {
            false
        } else !path!!.lowercase(Locale.getDefault()).endsWith(".gif")
    }
}
