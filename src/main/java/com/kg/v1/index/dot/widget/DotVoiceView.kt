/*
 * Shows a horizontal list of voice filters and an OK button. The adapter's callback records the
 * tapped filter in mFilterBean, and OK hands it to mCallback together with the adapter's changed
 * flag, then clears that flag.
 */
package com.kg.v1.index.dot.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.mitero.MiteRoBean
import app.mitero.VoiceFilterAdapter as DotVoiceFilterAdapter
import video.yixia.tv.bbfeedplayer.R

class DotVoiceView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attributeSet, defStyle) {

    var mCallback : ((bean: MiteRoBean?, changed: Boolean) -> Unit)? = null

    private val mListAdapter = DotVoiceFilterAdapter(context).apply {
        setCallback {
            mFilterBean = it

        }
    }

    private var mFilterBean : MiteRoBean? = null

    private val mFilterList = arrayListOf(
            MiteRoBean("none", "无"),
            MiteRoBean("lolita", "萝莉"),
            MiteRoBean("uncle", "大叔"),
            MiteRoBean("goddess", "御姐"),
            MiteRoBean("monster", "怪兽"))

    init {

        View.inflate(context, R.layout.bb_dot_audio_voice_layout, this)

        findViewById<ImageView>(R.id.dot_edit_voice_ok_imageview).apply {

            setOnClickListener {
                // The bean is null until the adapter's callback fires after creation or after
                // resetVoiceDefaultTask.
                mCallback?.invoke(mFilterBean, mListAdapter.isPositionChanged())
                mListAdapter.setPositionChanged(false)
            }

        }

        findViewById<RecyclerView>(R.id.dot_edit_voice_recyclerview)!!.apply {

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            mListAdapter.addDataList(mFilterList)

            adapter = mListAdapter
        }

    }


    /**
     * Selects the first entry, "none", and clears the stored pick and the changed flag. Until the
     * adapter's callback fires again, OK then reports null.
     */
    fun resetVoiceDefaultTask() {
        mFilterBean = null
        mListAdapter.setSelectPosition(0)
        mListAdapter.setPositionChanged(false)
        mListAdapter.notifyDataSetChanged()
    }
}
