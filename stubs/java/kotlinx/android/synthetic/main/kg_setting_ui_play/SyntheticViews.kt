// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/kg_setting_ui_play.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.kg_setting_ui_play

import tv.yixia.bobo.R

val android.app.Activity.kk_setting_play_hard_codec: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.kk_setting_play_hard_codec)!!
val android.support.v4.app.Fragment.kk_setting_play_hard_codec: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.kk_setting_play_hard_codec)!!
val android.view.View.kk_setting_play_hard_codec: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.kk_setting_play_hard_codec)!!
