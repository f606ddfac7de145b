// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/video_trans_layout.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written by R2 (/work/r2/synth.py)
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.video_trans_layout.view

import tv.yixia.bobo.R

val android.view.View.recycler_view: android.view.View get() = findViewById<android.view.View>(R.id.recycler_view)!!
