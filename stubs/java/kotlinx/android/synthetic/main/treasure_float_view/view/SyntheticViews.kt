// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/treasure_float_view.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.treasure_float_view.view

import tv.yixia.bobo.R

val android.view.View.iv_icon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_icon)!!
val android.view.View.tv_title: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_title)!!
