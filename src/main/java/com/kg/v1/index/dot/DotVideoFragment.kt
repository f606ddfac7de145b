package com.kg.v1.index.dot

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import app.dot.DotMediaFragment
import video.yixia.tv.bbfeedplayer.R
import java.io.File

/**
 * The video (picture-in-picture) dot page: the video the "_data" bean names (imagePath) plays in
 * the content area over the paused main video. The mark runs from the main video's position when
 * the page opened for the inserted video's length; sending uploads that video and publishes a
 * type-4 mark.
 */
class DotVideoFragment : DotMediaFragment() {

    private var videoView: VideoView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dot_video_edit_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startTime = playerModule?.getPlayProgress() ?: 0
        val path = imagePath
        if (path.isNullOrEmpty()) {
            return
        }
        val player = VideoView(context)
        view.findViewById<FrameLayout>(R.id.id_dot_image_content_img)
            .addView(player, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        player.setOnPreparedListener { mp: MediaPlayer ->
            endTime = startTime + mp.duration
            if (mp.videoWidth > 0 && mp.videoHeight > 0) {
                applyContentSize(mp.videoWidth, mp.videoHeight)
            }
            mp.isLooping = true
            player.start()
        }
        player.setVideoPath(path)
        videoView = player
    }

    override fun onDestroyView() {
        videoView?.stopPlayback()
        videoView = null
        super.onDestroyView()
    }

    /** The inserted video shows and plays only while the mark is visible. */
    override fun onMarkVisibilityChanged(visible: Boolean) {
        val player = videoView ?: return
        player.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (visible) {
            player.start()
        } else {
            player.pause()
        }
    }

    /** The main video paused at the mark: the inserted video plays from its start. */
    override fun onEnterTurbo() {
        val player = videoView ?: return
        player.seekTo(0)
        player.start()
    }

    override fun getMediaFile(): File? {
        val path = imagePath
        return if (path.isNullOrEmpty()) null else File(path)
    }
}
