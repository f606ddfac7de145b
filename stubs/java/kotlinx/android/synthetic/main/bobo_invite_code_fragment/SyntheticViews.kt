// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/bobo_invite_code_fragment.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.bobo_invite_code_fragment

import tv.yixia.bobo.R

val android.app.Activity.btn_confirm: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_confirm)!!
val android.support.v4.app.Fragment.btn_confirm: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.btn_confirm)!!
val android.view.View.btn_confirm: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_confirm)!!
val android.app.Activity.edit_text: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.edit_text)!!
val android.support.v4.app.Fragment.edit_text: android.widget.EditText get() = view!!.findViewById<android.widget.EditText>(R.id.edit_text)!!
val android.view.View.edit_text: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.edit_text)!!
val android.app.Activity.title_back_img: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.title_back_img)!!
val android.support.v4.app.Fragment.title_back_img: android.widget.ImageView get() = view!!.findViewById<android.widget.ImageView>(R.id.title_back_img)!!
val android.view.View.title_back_img: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.title_back_img)!!
val android.app.Activity.title_cancel_img: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.title_cancel_img)!!
val android.support.v4.app.Fragment.title_cancel_img: android.widget.ImageView get() = view!!.findViewById<android.widget.ImageView>(R.id.title_cancel_img)!!
val android.view.View.title_cancel_img: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.title_cancel_img)!!
val android.app.Activity.tv_edit_hint: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_edit_hint)!!
val android.support.v4.app.Fragment.tv_edit_hint: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.tv_edit_hint)!!
val android.view.View.tv_edit_hint: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_edit_hint)!!
