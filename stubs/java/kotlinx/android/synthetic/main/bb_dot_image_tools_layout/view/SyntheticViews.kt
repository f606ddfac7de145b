// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/bb_dot_image_tools_layout.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.bb_dot_image_tools_layout.view

import tv.yixia.bobo.R

val android.view.View.id_dot_image_adjust_textview: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_image_adjust_textview)!!
val android.view.View.id_dot_image_alpha_textview: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_image_alpha_textview)!!
val android.view.View.id_dot_image_crop_textview: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_image_crop_textview)!!
val android.view.View.id_dot_image_fill_textview: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_image_fill_textview)!!
val android.view.View.id_dot_image_mirror_textview: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_image_mirror_textview)!!
val android.view.View.id_dot_image_rotate_textview: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_image_rotate_textview)!!
