// Stands in for the view properties that the Kotlin Android Extensions Gradle plugin generated from
// res/layout/dot_image_edit_fragment.xml (kotlinx.android.synthetic); the plugin has no Maven form. Written
// for the ids the Kotlin code uses; each property finds its view by id, as the plugin's did (without its cache).

package kotlinx.android.synthetic.main.dot_image_edit_fragment

import tv.yixia.bobo.R

/**
 * If no view has this id, this stub throws a NullPointerException right away through !!. The
 * plugin's property yields null instead, and the failure shows only where that null is used. This
 * holds for each Activity, Fragment and View property below.
 */
val android.app.Activity.id_content_limit_area: com.kg.v1.index.dot.image.MultiTouchGestureViewGroup get() = findViewById<com.kg.v1.index.dot.image.MultiTouchGestureViewGroup>(R.id.id_content_limit_area)!!
/**
 * For a Fragment, this stub reads view!!, so it throws while the fragment has no view: before
 * onCreateView returns or after onDestroyView. The plugin's property returns null in that case.
 */
val android.support.v4.app.Fragment.id_content_limit_area: com.kg.v1.index.dot.image.MultiTouchGestureViewGroup get() = view!!.findViewById<com.kg.v1.index.dot.image.MultiTouchGestureViewGroup>(R.id.id_content_limit_area)!!
val android.view.View.id_content_limit_area: com.kg.v1.index.dot.image.MultiTouchGestureViewGroup get() = findViewById<com.kg.v1.index.dot.image.MultiTouchGestureViewGroup>(R.id.id_content_limit_area)!!
val android.app.Activity.id_crop_image_container_view: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.id_crop_image_container_view)!!
val android.support.v4.app.Fragment.id_crop_image_container_view: android.widget.FrameLayout get() = view!!.findViewById<android.widget.FrameLayout>(R.id.id_crop_image_container_view)!!
val android.view.View.id_crop_image_container_view: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.id_crop_image_container_view)!!
val android.app.Activity.id_dot_Image_opt_area: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.id_dot_Image_opt_area)!!
val android.support.v4.app.Fragment.id_dot_Image_opt_area: android.widget.LinearLayout get() = view!!.findViewById<android.widget.LinearLayout>(R.id.id_dot_Image_opt_area)!!
val android.view.View.id_dot_Image_opt_area: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.id_dot_Image_opt_area)!!
val android.app.Activity.id_dot_count_down_time_tx: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_count_down_time_tx)!!
val android.support.v4.app.Fragment.id_dot_count_down_time_tx: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.id_dot_count_down_time_tx)!!
val android.view.View.id_dot_count_down_time_tx: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_count_down_time_tx)!!
val android.app.Activity.id_dot_image_content_img: com.kg.v1.index.dot.image.DotImageView get() = findViewById<com.kg.v1.index.dot.image.DotImageView>(R.id.id_dot_image_content_img)!!
val android.support.v4.app.Fragment.id_dot_image_content_img: com.kg.v1.index.dot.image.DotImageView get() = view!!.findViewById<com.kg.v1.index.dot.image.DotImageView>(R.id.id_dot_image_content_img)!!
val android.view.View.id_dot_image_content_img: com.kg.v1.index.dot.image.DotImageView get() = findViewById<com.kg.v1.index.dot.image.DotImageView>(R.id.id_dot_image_content_img)!!
val android.app.Activity.id_dot_input_duration_tx: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_input_duration_tx)!!
val android.support.v4.app.Fragment.id_dot_input_duration_tx: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.id_dot_input_duration_tx)!!
val android.view.View.id_dot_input_duration_tx: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_input_duration_tx)!!
val android.app.Activity.id_dot_input_play_action: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.id_dot_input_play_action)!!
val android.support.v4.app.Fragment.id_dot_input_play_action: android.widget.ImageView get() = view!!.findViewById<android.widget.ImageView>(R.id.id_dot_input_play_action)!!
val android.view.View.id_dot_input_play_action: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.id_dot_input_play_action)!!
val android.app.Activity.id_dot_input_player_seek_bar: com.kg.v1.index.dot.SmoothSeekBar get() = findViewById<com.kg.v1.index.dot.SmoothSeekBar>(R.id.id_dot_input_player_seek_bar)!!
val android.support.v4.app.Fragment.id_dot_input_player_seek_bar: com.kg.v1.index.dot.SmoothSeekBar get() = view!!.findViewById<com.kg.v1.index.dot.SmoothSeekBar>(R.id.id_dot_input_player_seek_bar)!!
val android.view.View.id_dot_input_player_seek_bar: com.kg.v1.index.dot.SmoothSeekBar get() = findViewById<com.kg.v1.index.dot.SmoothSeekBar>(R.id.id_dot_input_player_seek_bar)!!
val android.app.Activity.id_dot_input_seek_bar: lab.com.commonview.rangeseekbar.RangeSeekBar get() = findViewById<lab.com.commonview.rangeseekbar.RangeSeekBar>(R.id.id_dot_input_seek_bar)!!
val android.support.v4.app.Fragment.id_dot_input_seek_bar: lab.com.commonview.rangeseekbar.RangeSeekBar get() = view!!.findViewById<lab.com.commonview.rangeseekbar.RangeSeekBar>(R.id.id_dot_input_seek_bar)!!
val android.view.View.id_dot_input_seek_bar: lab.com.commonview.rangeseekbar.RangeSeekBar get() = findViewById<lab.com.commonview.rangeseekbar.RangeSeekBar>(R.id.id_dot_input_seek_bar)!!
val android.app.Activity.id_dot_input_seek_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_input_seek_time)!!
val android.support.v4.app.Fragment.id_dot_input_seek_time: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.id_dot_input_seek_time)!!
val android.view.View.id_dot_input_seek_time: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_input_seek_time)!!
val android.app.Activity.id_dot_speed_choice_area: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.id_dot_speed_choice_area)!!
val android.support.v4.app.Fragment.id_dot_speed_choice_area: android.widget.LinearLayout get() = view!!.findViewById<android.widget.LinearLayout>(R.id.id_dot_speed_choice_area)!!
val android.view.View.id_dot_speed_choice_area: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.id_dot_speed_choice_area)!!
val android.app.Activity.id_dot_speed_tx: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_speed_tx)!!
val android.support.v4.app.Fragment.id_dot_speed_tx: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.id_dot_speed_tx)!!
val android.view.View.id_dot_speed_tx: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_speed_tx)!!
val android.app.Activity.id_dot_tools_edit_view: com.kg.v1.index.dot.image.edit.DotToolsEditView get() = findViewById<com.kg.v1.index.dot.image.edit.DotToolsEditView>(R.id.id_dot_tools_edit_view)!!
val android.support.v4.app.Fragment.id_dot_tools_edit_view: com.kg.v1.index.dot.image.edit.DotToolsEditView get() = view!!.findViewById<com.kg.v1.index.dot.image.edit.DotToolsEditView>(R.id.id_dot_tools_edit_view)!!
val android.view.View.id_dot_tools_edit_view: com.kg.v1.index.dot.image.edit.DotToolsEditView get() = findViewById<com.kg.v1.index.dot.image.edit.DotToolsEditView>(R.id.id_dot_tools_edit_view)!!
val android.app.Activity.id_dot_tools_item_view: com.kg.v1.index.dot.image.edit.DotToolsView get() = findViewById<com.kg.v1.index.dot.image.edit.DotToolsView>(R.id.id_dot_tools_item_view)!!
val android.support.v4.app.Fragment.id_dot_tools_item_view: com.kg.v1.index.dot.image.edit.DotToolsView get() = view!!.findViewById<com.kg.v1.index.dot.image.edit.DotToolsView>(R.id.id_dot_tools_item_view)!!
val android.view.View.id_dot_tools_item_view: com.kg.v1.index.dot.image.edit.DotToolsView get() = findViewById<com.kg.v1.index.dot.image.edit.DotToolsView>(R.id.id_dot_tools_item_view)!!
val android.app.Activity.id_dot_top_view_container: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.id_dot_top_view_container)!!
val android.support.v4.app.Fragment.id_dot_top_view_container: android.widget.FrameLayout get() = view!!.findViewById<android.widget.FrameLayout>(R.id.id_dot_top_view_container)!!
val android.view.View.id_dot_top_view_container: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.id_dot_top_view_container)!!
val android.app.Activity.id_dot_video_container_view: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.id_dot_video_container_view)!!
val android.support.v4.app.Fragment.id_dot_video_container_view: android.widget.FrameLayout get() = view!!.findViewById<android.widget.FrameLayout>(R.id.id_dot_video_container_view)!!
val android.view.View.id_dot_video_container_view: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.id_dot_video_container_view)!!
val android.app.Activity.id_dot_view_manager_close_img: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.id_dot_view_manager_close_img)!!
val android.support.v4.app.Fragment.id_dot_view_manager_close_img: android.widget.ImageView get() = view!!.findViewById<android.widget.ImageView>(R.id.id_dot_view_manager_close_img)!!
val android.view.View.id_dot_view_manager_close_img: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.id_dot_view_manager_close_img)!!
val android.app.Activity.id_dot_view_manager_send_and_review_btn: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_view_manager_send_and_review_btn)!!
val android.support.v4.app.Fragment.id_dot_view_manager_send_and_review_btn: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.id_dot_view_manager_send_and_review_btn)!!
val android.view.View.id_dot_view_manager_send_and_review_btn: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_view_manager_send_and_review_btn)!!
val android.app.Activity.id_dot_view_manager_send_btn: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_view_manager_send_btn)!!
val android.support.v4.app.Fragment.id_dot_view_manager_send_btn: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(R.id.id_dot_view_manager_send_btn)!!
val android.view.View.id_dot_view_manager_send_btn: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.id_dot_view_manager_send_btn)!!
