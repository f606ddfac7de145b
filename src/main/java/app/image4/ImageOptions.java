package app.image4;

import android.content.Context;

import com.kuaigeng.commonview.R;

import g2.h_2;

import video.yixia.tv.lab.system.UIUtils;

public class ImageOptions {

  public static h_2 options;

  public static h_2 getRoundedOptions(Context context) {
    // Built once and cached; later callers' contexts are ignored, and the 6dp radius uses the
    // first caller's density.
    if (options == null) {
      options = new h_2().b(
          new RoundedCornersTransform(UIUtils.dp2px(context.getApplicationContext(), 6)))
          .b(R.mipmap.bb_ic_loading_error)
          .e(R.mipmap.bb_ic_img_loading);
    }
    return options;
  }

  public static h_2 getCoverOptions(Context context) {
    // Half the screen width minus 60dp, e.g. 1080px at 3x density gives 540 - 180 = 360.
    return new h_2().d(
            UIUtils.getScreenWidth(context) / 2 - UIUtils.dipToPx(context, 60));
  }

  /** Options that only set the default placeholder while loading and on error. */
  public static h_2 getDefaultOptionForDefault() {
    return new h_2().e(getPlaceholder()).b(getPlaceholder());
  }

  public static int getPlaceholder(){
    return R.drawable.poly_v2_square_play_default_night;
  }

  public static int getRoundedPlaceholder(){
    return R.drawable.poly_v2_square_play_default_with_round_night;
  }
}
