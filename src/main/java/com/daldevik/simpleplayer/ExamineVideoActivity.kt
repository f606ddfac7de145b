/*
 * Shows a mark made on a video. The screen reads the mark from the intent, fills in the mark's
 * text and its maker's nickname, and plays the marked video in a VideoView from the mark's time.
 * The companion's start builds that intent, and the screen closes at once if no mark arrives in
 * it.
 */
package com.daldevik.simpleplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import android.widget.VideoView
import com.mirovex.v3.model.media.BbMediaMark
import tv.yixia.bobo.R

/**
 * The screen on which the owner of a video looks over a mark (打点) made on it: the marked video,
 * played from the moment the mark was made, with the mark's text and its maker.
 */
class ExamineVideoActivity : Activity() {

    var mark: BbMediaMark? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_examine_video)
        // A missing extra, or one that is not a mark, becomes null through the safe cast.
        mark = intent.getSerializableExtra(EXTRA_MARK) as? BbMediaMark
        val m = mark
        if (m == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.examine_mark_text)?.text = m.content
        findViewById<TextView>(R.id.examine_mark_user)?.text = m.nickName
        val url = m.media?.bbVideoPlayUrl?.url
        val videoView = findViewById<VideoView>(R.id.examine_video_view) ?: return
        // With no play URL the text is still shown, but nothing plays.
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url))
            videoView.setOnPreparedListener { player ->
                player.seekTo(m.stime.toInt())
                player.start()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.examine_video_view)?.pause()
    }

    companion object {
        const val EXTRA_MARK = "examine_mark"

        @JvmStatic
        fun start(context: Context, mark: BbMediaMark) {
            val intent = Intent(context, ExamineVideoActivity::class.java)
            intent.putExtra(EXTRA_MARK, mark)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
