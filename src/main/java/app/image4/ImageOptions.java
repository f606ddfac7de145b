/*
 * Builds Glide RequestOptions for image loads. It offers a cached rounded-corner option with
 * loading and error images, a per-call square size override for covers, and options that only set
 * the placeholder.
 */
package app.image4;

import android.content.Context;

import com.kuaigeng.commonview.R;

import com.bumptech.glide.request.RequestOptions;

import video.yixia.tv.lab.system.UIUtils;

public class ImageOptions {

  public static RequestOptions options;

  public static RequestOptions getRoundedOptions(Context context) {
    // Built once and then reused, so the 6 dp radius is converted with the first caller's context.
    // Later calls ignore their context.
    if (options == null) {
      options = new RequestOptions().transform(
          new RoundedCornersTransform(UIUtils.dp2px(context.getApplicationContext(), 6)))
          .error(R.mipmap.bb_ic_loading_error)
          .placeholder(R.mipmap.bb_ic_img_loading);
    }
    return options;
  }

  public static RequestOptions getCoverOptions(Context context) {
    // Glide's single-argument override sets width and height to the same size: half the screen
    // width minus 60 dp converted to pixels.
    return new RequestOptions().override(
            UIUtils.getScreenWidth(context) / 2 - UIUtils.dipToPx(context, 60));
  }

  /** Options that only set the default placeholder while loading and on error. */
  public static RequestOptions getDefaultOptionForDefault() {
    return new RequestOptions().placeholder(getPlaceholder()).error(getPlaceholder());
  }

  public static int getPlaceholder(){
    return R.drawable.poly_v2_square_play_default_night;
  }

  public static int getRoundedPlaceholder(){
    return R.drawable.poly_v2_square_play_default_with_round_night;
  }
}
