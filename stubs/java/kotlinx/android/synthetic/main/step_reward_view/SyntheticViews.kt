// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/step_reward_view.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.step_reward_view

import tv.yixia.bobo.R

val android.app.Activity.progress_step: com.kg.v1.step_reward.StepRewardProgressView get() = findViewById<com.kg.v1.step_reward.StepRewardProgressView>(R.id.progress_step)!!
val android.support.v4.app.Fragment.progress_step: com.kg.v1.step_reward.StepRewardProgressView get() = view!!.findViewById<com.kg.v1.step_reward.StepRewardProgressView>(R.id.progress_step)!!
val android.view.View.progress_step: com.kg.v1.step_reward.StepRewardProgressView get() = findViewById<com.kg.v1.step_reward.StepRewardProgressView>(R.id.progress_step)!!
val android.app.Activity.tv_interesting_msg: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_interesting_msg)!!
val android.support.v4.app.Fragment.tv_interesting_msg: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.tv_interesting_msg)!!
val android.view.View.tv_interesting_msg: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_interesting_msg)!!
val android.app.Activity.tv_receive: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_receive)!!
val android.support.v4.app.Fragment.tv_receive: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.tv_receive)!!
val android.view.View.tv_receive: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_receive)!!
val android.app.Activity.tv_steps: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_steps)!!
val android.support.v4.app.Fragment.tv_steps: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.tv_steps)!!
val android.view.View.tv_steps: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_steps)!!
