/*
 * A screen point that also carries a timestamp and a sample timestamp, and that can be reset,
 * copied in place or cloned. A timestamp of 0 marks the point as not yet set.
 */
package com.kg.v1.index.dot

import android.graphics.Point

class DotPoint: Point(), Cloneable {
    companion object {
        const val NO_TIMESTAMP = -1L
    }

    var timestamp: Long = 0L
    var sampleTimestamp: Long = 0L

    fun isInit() = timestamp == 0L

    fun reset() {
        this.x = 0
        this.y = 0
        this.timestamp = 0L
        this.sampleTimestamp = 0L
    }

    override fun toString(): String {
        return "Point($x, $y, $timestamp)"
    }

    /**
     * Copies the coordinates and the timestamp but leaves sampleTimestamp unchanged.
     */
    fun copy(point: DotPoint) {
        this.x = point.x
        this.y = point.y
        this.timestamp = point.timestamp
    }

    public override fun clone(): DotPoint {
        return super.clone() as DotPoint
    }
}
