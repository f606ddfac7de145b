// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/video_trans_layout.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.video_trans_layout.view

import tv.yixia.bobo.R

val android.view.View.recycler_view: com.kg.v1.view.xrecycler_view.core.XRecyclerView get() = findViewById<com.kg.v1.view.xrecycler_view.core.XRecyclerView>(R.id.recycler_view)!!
