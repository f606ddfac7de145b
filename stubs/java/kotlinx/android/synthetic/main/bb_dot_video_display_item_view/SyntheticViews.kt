// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/bb_dot_video_display_item_view.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.bb_dot_video_display_item_view

import tv.yixia.bobo.R

val android.app.Activity.id_dot_video_item_container: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.id_dot_video_item_container)!!
val android.support.v4.app.Fragment.id_dot_video_item_container: android.widget.FrameLayout get() = view!!.findViewById<android.widget.FrameLayout>(R.id.id_dot_video_item_container)!!
val android.view.View.id_dot_video_item_container: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.id_dot_video_item_container)!!
val android.app.Activity.id_dot_video_item_delete: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.id_dot_video_item_delete)!!
val android.support.v4.app.Fragment.id_dot_video_item_delete: android.widget.ImageView get() = view!!.findViewById<android.widget.ImageView>(R.id.id_dot_video_item_delete)!!
val android.view.View.id_dot_video_item_delete: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.id_dot_video_item_delete)!!
