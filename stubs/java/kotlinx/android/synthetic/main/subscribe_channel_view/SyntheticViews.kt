// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/subscribe_channel_view.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.subscribe_channel_view

import tv.yixia.bobo.R

val android.app.Activity.iv_btn_subscribe: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_btn_subscribe)!!
val android.support.v4.app.Fragment.iv_btn_subscribe: android.widget.ImageView get() = view!!.findViewById<android.widget.ImageView>(R.id.iv_btn_subscribe)!!
val android.view.View.iv_btn_subscribe: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_btn_subscribe)!!
val android.app.Activity.lst_view: android.support.v7.widget.RecyclerView get() = findViewById<android.support.v7.widget.RecyclerView>(R.id.lst_view)!!
val android.support.v4.app.Fragment.lst_view: android.support.v7.widget.RecyclerView get() = view!!.findViewById<android.support.v7.widget.RecyclerView>(R.id.lst_view)!!
val android.view.View.lst_view: android.support.v7.widget.RecyclerView get() = findViewById<android.support.v7.widget.RecyclerView>(R.id.lst_view)!!
