// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/bb_dot_audio_media_layout.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.bb_dot_audio_media_layout.view

import tv.yixia.bobo.R

/**
 * If the view holds no child with this id, this stub throws a NullPointerException right away
 * through !!. The plugin's property gives null instead, and the failure comes only where that null
 * is used. The same holds for every property below.
 */
val android.view.View.id_audio_tip_content_area: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.id_audio_tip_content_area)!!
val android.view.View.id_dot_audio_close_img: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.id_dot_audio_close_img)!!
val android.view.View.id_dot_audio_edit_view: com.kg.v1.index.dot.widget.DotAudioEditView get() = findViewById<com.kg.v1.index.dot.widget.DotAudioEditView>(R.id.id_dot_audio_edit_view)!!
val android.view.View.id_dot_audio_send_btn: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_audio_send_btn)!!
val android.view.View.id_dot_audio_send_watch_btn: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_audio_send_watch_btn)!!
val android.view.View.id_dot_change_voice_view: com.kg.v1.index.dot.widget.DotVoiceView get() = findViewById<com.kg.v1.index.dot.widget.DotVoiceView>(R.id.id_dot_change_voice_view)!!
val android.view.View.id_dot_change_volume_view: com.kg.v1.index.dot.widget.DotVolumeView get() = findViewById<com.kg.v1.index.dot.widget.DotVolumeView>(R.id.id_dot_change_volume_view)!!
val android.view.View.id_record_container_view: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.id_record_container_view)!!
val android.view.View.id_record_edit_view: android.widget.RelativeLayout get() = findViewById<android.widget.RelativeLayout>(R.id.id_record_edit_view)!!
val android.view.View.id_record_oval_view: com.kg.v1.index.dot.widget.DotAudioArcView get() = findViewById<com.kg.v1.index.dot.widget.DotAudioArcView>(R.id.id_record_oval_view)!!
val android.view.View.id_record_progress_view: com.kg.v1.index.dot.RoundStrokeProgressbar get() = findViewById<com.kg.v1.index.dot.RoundStrokeProgressbar>(R.id.id_record_progress_view)!!
val android.view.View.id_record_red_point: com.kg.v1.index.dot.DotRedPoint get() = findViewById<com.kg.v1.index.dot.DotRedPoint>(R.id.id_record_red_point)!!
val android.view.View.id_record_timer_textview: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_record_timer_textview)!!
val android.view.View.id_record_timer_view: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.id_record_timer_view)!!
val android.view.View.id_record_tip_textview: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_record_tip_textview)!!
val android.view.View.id_wave_view: com.kg.v1.index.dot.widget.DotAudioWaveView get() = findViewById<com.kg.v1.index.dot.widget.DotAudioWaveView>(R.id.id_wave_view)!!
