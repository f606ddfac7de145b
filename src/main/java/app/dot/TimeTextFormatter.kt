/*
 * Formats the span between two floats as a time string ending in "s", with one shared instance
 * kept in the companion.
 */
package app.dot

import format.ValueFormatter
import video.yixia.tv.lab.system.CommonTools

class TimeTextFormatter : ValueFormatter {

    companion object {
        val formatter = TimeTextFormatter()
    }

    override fun format(flag: Boolean, start: Float, end: Float): String {
        // flag is unused; e.g. start 2.4 and end 7.9 give 5.5, which rounds to 6 before
        // formatting.
        return CommonTools.StringForTimeAccurate(Math.round(end - start)) + "s"
    }
}
