/*
 * Shows a voice-message bubble whose width grows with the clip length, whose label counts down the
 * time left, and whose icon, looping frame animation and spinner change with the playback state.
 * setMarkBean must run first, because it sets the width that onMeasure enforces and creates the
 * two lateinit drawables that setPlayStatus starts and stops.
 */
package com.kg.v1.mine.message.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanveto.player.R
import app.activity.MediaComment
import loading.LoadingDrawable
import video.yixia.tv.lab.system.UIUtils

class AudioPlayerView(context: Context,attrs: AttributeSet) : RelativeLayout(context,attrs){

    private  lateinit var  view: View
    /**
     * Pixel size of one dp, the unit for the 90 to 210 dp width range.
     */
    private  var  dp = 0
    private lateinit var progressDrawable:LoadingDrawable
    private  var markBean:MediaComment?=null
    private  lateinit var  animationDrawable: AnimationDrawable
    /**
     * Stays -1 until setMarkBean runs, so onMeasure keeps the parent's width spec until then.
     */
    private var audioWidth = -1

    init {
        // Passing this as root attaches the layout's children here, which lets the findViewById
        // calls below find them.
        view = LayoutInflater.from(context).inflate(R.layout.message_audio_player_view,this)
        dp = UIUtils.dp2px(context,1)
    }


    fun setCurrentPosition(curr:Long,total:Long){
        // Remaining whole seconds, each side truncated on its own; e.g. total 95000 ms and curr
        // 10000 ms give 95 - 10 = 85.
        var diff = (total/1000f).toInt() - (curr/1000).toInt()
        if(diff<0){
            diff = 0
        }

        // Exactly 60 still shows as plain seconds rather than one minute.
        if(diff<=60){
            val tv = findViewById<TextView>(R.id.tv_time)
            tv?.apply {
                text = "${diff}’‘"
            }
        }
        else{
            val tv = findViewById<TextView>(R.id.tv_time)
            tv?.apply {
                // E.g. 85 gives min 1 and sec 25; "%2d" pads a one-digit second with a space, not
                // a zero.
                val min = diff/60
                val sec = diff%60
                val format =String.format("%2d",sec)
                text = "${min}‘${format}’‘"
            }
        }

    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (audioWidth > 0){
            val measureSpec = MeasureSpec.makeMeasureSpec(audioWidth, MeasureSpec.EXACTLY)
            super.onMeasure(measureSpec, heightMeasureSpec)
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setMarkBean(markBean: MediaComment){
        this.markBean = markBean
        audioWidth = getAudioWidth(this.markBean?.audioDuration ?: 0L)
        val iv_anim =  findViewById<ImageView>(R.id.iv_anim)
        // The background must be an AnimationDrawable or the cast throws; setOneShot(false) loops
        // the frames until stop is called.
        animationDrawable = iv_anim!!.background as AnimationDrawable
        animationDrawable.setOneShot(false)

        val progressView =findViewById<ImageView>(R.id.progress_view)
        // Spinner for the preparing state, drawn white on a transparent background as an arc from
        // 0 to 0.8 with no arrow.
        progressDrawable =LoadingDrawable(context,progressView)
        progressDrawable.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        progressDrawable.setColorSchemeColors(*intArrayOf(ContextCompat.getColor(context,R.color.color_white)))
        progressDrawable.updateSizes(1)
        progressDrawable.setArrowScale(1f)
        progressDrawable.setStartEndTrim(0f,0.8f)
        progressDrawable.showArrow(false)
        progressDrawable.alpha = 255
        val progrss = findViewById<ImageView>(R.id.progress_view)
        progrss!!.setImageDrawable(progressDrawable)
        // Posted so the new audioWidth is measured in a later layout pass.
        post {
            requestLayout()
        }

    }


    fun setPlayStatus(playStatus: AudioManager.PlayStatus){
        when(playStatus){
            AudioManager.PlayStatus.PREPARING->{
                val tv = findViewById<TextView>(R.id.tv_status)
                tv?.apply {
                    text = "准备播放"
                }

                val progrss = findViewById<ImageView>(R.id.progress_view)
                progrss?.apply {
                    visibility = View.VISIBLE
                }
                // Selecting frame 0 after stopping resets the animation to its first frame.
                animationDrawable.stop()
                animationDrawable.selectDrawable(0)
                progressDrawable.start()

                val iv_icon =  findViewById<ImageView>(R.id.iv_icon)
                iv_icon?.apply {
                    visibility = View.VISIBLE
                }
                val iv_anim =  findViewById<ImageView>(R.id.iv_anim)
                iv_anim?.apply {
                    visibility = View.GONE
                }

            }
            AudioManager.PlayStatus.PLAYING->{
                val tv = findViewById<TextView>(R.id.tv_status)
                tv?.apply {
                    text = "播放中"
                }

                val progrss = findViewById<ImageView>(R.id.progress_view)
                progrss?.apply {
                    visibility = View.INVISIBLE
                }

                // Only this state shows the animation and hides the icon and spinner.
                animationDrawable.start()
                progressDrawable.stop()

                val iv_icon =  findViewById<ImageView>(R.id.iv_icon)
                iv_icon?.apply {
                    visibility = View.GONE
                }

                val iv_anim =  findViewById<ImageView>(R.id.iv_anim)
                iv_anim?.apply {
                    visibility = View.VISIBLE
                }

            }
            AudioManager.PlayStatus.STOP->{
                val tv = findViewById<TextView>(R.id.tv_status)
                tv?.apply {
                    text = "已停止"
                }
                val progrss = findViewById<ImageView>(R.id.progress_view)
                progrss?.apply {
                    visibility = View.INVISIBLE
                }

                // Same idle look as preparing, but with the spinner stopped and hidden.
                animationDrawable.stop()
                animationDrawable.selectDrawable(0)

                progressDrawable.stop()

                val iv_icon =  findViewById<ImageView>(R.id.iv_icon)
                iv_icon?.apply {
                    visibility = View.VISIBLE
                }
                val iv_anim =  findViewById<ImageView>(R.id.iv_anim)
                iv_anim?.apply {
                    visibility = View.GONE
                }

            }
        }
    }

    private fun getAudioWidth(audioDuration:Long):Int{
        // 90 dp plus up to 120 dp in proportion to the length in seconds; e.g. 12000 ms gives 12
        // s, percent 0.5 and 90 + 60 = 150 dp in pixels.
        val widthresult = dp*90 +((dp*210 - dp*90)*getPercentByDuration(audioDuration/1000)).toInt()
        return widthresult

    }

    private fun getPercentByDuration(duration: Long):Float{
        // Clips of 2 s or less give 0, those of 22 s or more give 1, and lengths between rise
        // linearly, e.g. 7 s gives 5 / 20 = 0.25.
        val dif = duration - 2
        if(dif < 0){
            return 0f
        }
        if(dif>20){
            return 1f
        }

        return dif/20f
    }

}
