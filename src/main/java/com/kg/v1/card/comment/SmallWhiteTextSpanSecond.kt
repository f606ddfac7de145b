/*
 * Restyles the characters a span covers by setting the paint's text size and color from the
 * comment card view's resources; because updateDrawState runs on every measure and draw pass, size
 * tracks the current font scale.
 */
package com.kg.v1.card.comment

import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.util.TypedValue
import com.mirovex.v3.model.comment.AbsCommentBean
import kotlin.jvm.internal.Ref
import video.yixia.tv.bbfeedplayer.R

/**
 * Comment text span that draws text at 10sp in 60% white.
 */

class SmallWhiteTextSpanSecond (val ref: Ref.ObjectRef<*>, val firstIndex: Int, val secondIndex: Int, val thirdIndex: Int,
                                val fourthIndex: Int, val text: String, val view: KgCommentCardViewImpl, val bean: AbsCommentBean) : CharacterStyle() {
    override fun updateDrawState(paint: TextPaint?) {
        // A null paint is skipped; run makes paint the receiver so both assignments write its
        // fields.
        paint?.run {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, view.context.resources.displayMetrics)
            color = ContextCompat.getColor(view.context, R.color.white_60)
        }
    }
}
