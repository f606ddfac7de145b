// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/dot_mark_view_content.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.dot_mark_view_content.view

import tv.yixia.bobo.R

val android.view.View.id_mark_view_content: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.id_mark_view_content)!!
