/*
 * Shows a row of image-editing tool buttons and passes each tap to an OnBitmapTransformer
 * listener, calling onEditFinished after each action that runs. Rotate and fill-screen always run.
 * Crop, mirror, adjust and alpha first pass a GIF check. The fill-screen toggle state is kept
 * here. Set the listener before calling attachEditView, because attaching gives the edit view only
 * the listener that is current at that moment.
 */
package com.kg.v1.index.dot.image.edit

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.android.synthetic.main.bb_dot_image_tools_layout.view.*
import app.toast.PromptHolder
import video.yixia.tv.bbfeedplayer.R

class DotToolsView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attributeSet, defStyle) {

    private var mAttachView: DotToolsEditView? = null
    private var mListener: OnBitmapTransformer? = null
    private var isFillScreen: Boolean = false
    /**
     * Set from outside through setGifFormat; when true, the four gated tools show a toast and do
     * nothing.
     */
    private var isGifFormat = false

    private fun initializeView() {

        // Rotate skips the GIF check, so it runs for GIF images too.
        id_dot_image_rotate_textview.setOnClickListener {
            mListener?.onRotate(it)
            mListener?.onEditFinished()
        }
        id_dot_image_crop_textview.setOnClickListener {
            handleBitmapEditTask {
                // Here `it` is the clicked View from the outer click lambda, because doExecute
                // takes no parameter.
                mListener?.onCropRequested(it)
                mListener?.onEditFinished()
            }
        }
        id_dot_image_mirror_textview.setOnClickListener {
            handleBitmapEditTask {
                mListener?.onMirror()
                mListener?.onEditFinished()
            }
        }
        id_dot_image_adjust_textview.setOnClickListener {
            handleBitmapEditTask {
                mAttachView?.changeToolsAdjustTask()
                mListener?.onEditFinished()
            }
        }
        id_dot_image_alpha_textview.setOnClickListener {
            handleBitmapEditTask {
                mAttachView?.changeToolsAlphaTask()
                mListener?.onEditFinished()
            }
        }
        id_dot_image_fill_textview.setOnClickListener {
            // For example, a first tap turns false into true, marks the button selected, swaps its
            // label, and reports true to the listener; a second tap reverses all of this.
            isFillScreen = !isFillScreen
            id_dot_image_fill_textview.isSelected = isFillScreen
            id_dot_image_fill_textview.text = if (isFillScreen) "取消填充" else "填充满屏"
            mListener?.onFillScreenChanged(isFillScreen)
            mListener?.onEditFinished()
        }
    }

    init {
        // Inflation must come before initializeView, since the synthetic id properties look up
        // children that only exist after inflating.
        View.inflate(context, R.layout.bb_dot_image_tools_layout, this)
        initializeView()
    }


    fun getMListener(): OnBitmapTransformer? {
        return mListener
    }

    fun setMListener(mListener: OnBitmapTransformer?) {
        this.mListener = mListener
    }

    fun isFillScreen(): Boolean {
        return isFillScreen
    }

    fun attachEditView(view: DotToolsEditView?) {
        mAttachView = view
        // This copies the current listener only once; a later setMListener call does not reach the
        // attached edit view.
        mAttachView?.setMListener(mListener)
    }

    fun isGifFormat(): Boolean {
        return isGifFormat
    }

    fun setGifFormat(value: Boolean) {
        isGifFormat = value
    }

    // Edits are not supported on GIF images; show a prompt instead of running the task.
    private fun handleBitmapEditTask(doExecute: (() -> Unit)?) {
        if (!isGifFormat) {
            doExecute?.invoke()
        } else {
            PromptHolder.getInstance().showToast(context, "Gif格式无法进行该操作")
        }
    }

    fun hideFillScreenView() {
        // This only hides the button; isFillScreen keeps its last value.
        id_dot_image_fill_textview.visibility = View.GONE
    }

    interface OnBitmapTransformer {
        fun onRotate(view: View)
        fun onCropRequested(view: View)
        fun onMirror()
        fun onResetParams()
        fun onFillScreenChanged(isFill: Boolean)
        fun onEditFinished()
        fun onAlphaChanged(alpha: Int)
        fun onBitmapTransformed(bitmap: Bitmap?)
        fun onEditViewHidden(hidden: Boolean)
        fun onAdjustChanged(mode: Int, value: Int)
    }
}
