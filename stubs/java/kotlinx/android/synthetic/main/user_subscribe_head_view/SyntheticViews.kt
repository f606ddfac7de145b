// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/user_subscribe_head_view.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.user_subscribe_head_view

import tv.yixia.bobo.R

val android.app.Activity.lst_view: com.pelteno.recyclerview.LRecyclerView get() = findViewById<com.pelteno.recyclerview.LRecyclerView>(R.id.lst_view)!!
val android.support.v4.app.Fragment.lst_view: com.pelteno.recyclerview.LRecyclerView get() = view!!.findViewById<com.pelteno.recyclerview.LRecyclerView>(R.id.lst_view)!!
val android.view.View.lst_view: com.pelteno.recyclerview.LRecyclerView get() = findViewById<com.pelteno.recyclerview.LRecyclerView>(R.id.lst_view)!!
val android.app.Activity.tv_more: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_more)!!
val android.support.v4.app.Fragment.tv_more: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.tv_more)!!
val android.view.View.tv_more: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_more)!!
