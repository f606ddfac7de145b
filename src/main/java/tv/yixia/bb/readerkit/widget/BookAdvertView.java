/*
 * Builds a native-ad card from the native_banner_ad_left_image_right_text layout and fills it from
 * a TTNativeAd. The constructor inflates the layout without attaching it and binds the ViewHolder.
 * bindAd then sets the title, description and first image, picks the action button text through
 * updateButton, and registers the views with the ad SDK. For download ads, an inner
 * AdDownloadListener rewrites the button text as the SDK reports progress. Only the listener
 * stored in downloadListener may do so, which lets a rebind silence the previous one.
 */
package tv.yixia.bb.readerkit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import imageload.ImageLoadOptions;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import tv.yixia.bb.readerkit.R;

/*
 * 信息流视图
 */
public class BookAdvertView {

  /**
   * Root of the inflated layout, also handed to the SDK as the ad container and as its only click
   * view.
   */
  public View rootView;
  public Context context;
  public ViewHolder holder;
  /**
   * Rounds corners with a radius of 2 and is used for the cover image load in bindAd.
   */
  public ImageLoadOptions imageOptions;

  public BookAdvertView(ViewGroup parent) {
    context = parent.getContext();
    imageOptions = ImageLoadOptions.withTransform(new RoundedCorners(2));
    // attachToRoot is false, so parent only supplies layout params and the caller must add
    // getView() to a parent itself.
    rootView = LayoutInflater.from(context).inflate(R.layout.native_banner_ad_left_image_right_text, parent, false);
    holder = new ViewHolder(rootView);
  }

  public View getView() {
    return rootView;
  }

  /**
   * Can be called again with another ad on the same view. Title and description are overwritten,
   * but the image is loaded only when the first list entry is present and valid, so otherwise the
   * previous image remains.
   */
  public void bindAd(TTNativeAd tt) {

    holder.tv_native_ad_title.setText(tt.getTitle());
    holder.tv_native_ad_desc.setText(tt.getDescription());
    List<TTImage> imageList = tt.getImageList();
    if (imageList != null && imageList.size() > 0) {
      TTImage image = tt.getImageList().get(0);
      if (image != null && image.isValid()) {
        ImageLoader2.getInstance().loadImage(context, holder.iv_native_image, image.getImageUrl(), imageOptions);
      }
    }
    updateButton(tt);
    registerAd(rootView, tt);

  }

  /**
   * Passes the whole root as the click area and the creative button as the creative area, with
   * clicks and impressions reported to interactionListener. The cast requires the layout root to
   * be a ViewGroup.
   */
  private void registerAd(View view, TTNativeAd tt) {
    List<View> clickViews = new ArrayList<>();
    clickViews.add(view);
    List<View> creativeViews = new ArrayList<>();
    creativeViews.add(holder.creativeButton);
    tt.registerViewForInteraction((ViewGroup) view, clickViews, creativeViews, interactionListener);
  }

  private void updateButton(TTNativeAd tt) {
    int interactionType = tt.getInteractionType();
    // Clearing the field first makes isCurrentListener false for any listener from an earlier
    // bind. Its late callbacks then stop touching the button, even when the new ad is not a
    // download ad.
    downloadListener = null;
    // 交互类型：2、3 查看详情，4 下载，5 拨打
    switch (interactionType) {
      // Only download ads get a listener. For example, an ad of type 4 shows 点击下载 until the SDK's
      // first download callback replaces that text.
      case 4:
        holder.creativeButton.setVisibility(View.VISIBLE);
        holder.creativeButton.setText("点击下载");
        downloadListener = new AdDownloadListener();
        tt.setDownloadListener(downloadListener);
        break;
      case 3:
      case 2:
        holder.creativeButton.setVisibility(View.VISIBLE);
        holder.creativeButton.setText("查看详情");
        break;
      case 5:
        holder.creativeButton.setVisibility(View.VISIBLE);
        holder.creativeButton.setText("立即拨打");
        break;
      // Any other type hides the button and logs a warning; the views are still registered for
      // clicks afterwards.
      default:
        holder.creativeButton.setVisibility(View.GONE);
        Log.w("AdBanner", "交互类型异常");
    }


  }

  /**
   * Set only by updateButton for download ads and null otherwise; its identity decides which
   * AdDownloadListener may still update the button.
   */
  public TTAppDownloadListener downloadListener;

  /**
   * Holds the four views that ButterKnife.bind fills from the ad layout during construction.
   */
  public static class ViewHolder {
    @BindView(R.id.tv_native_ad_title)
    public TextView tv_native_ad_title;
    @BindView(R.id.tv_native_ad_desc)
    public TextView tv_native_ad_desc;
    @BindView(R.id.iv_native_image)
    public ImageView iv_native_image;
    @BindView(R.id.btn_native_creative)
    public TextView creativeButton;

    public ViewHolder(View itemView) {
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Used for every ad bound to this view. It only logs the ad title on show, click and creative
   * click, and skips null ads.
   */
  public final TTNativeAd.AdInteractionListener interactionListener = new TTNativeAd.AdInteractionListener() {
    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
      if (ad != null)
        Log.d("banner", "广告" + ad.getTitle() + "被创意按钮被点击");
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
      if (ad != null)
        Log.d("banner", "广告" + ad.getTitle() + "展示");
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
      if (ad != null)
        Log.d("banner", "广告" + ad.getTitle() + "被点击");
    }
  };


  private void setButtonText(String text) {
    holder.creativeButton.setText(text);
  }

  /**
   * An inner class so it can compare itself with the outer downloadListener. Each callback returns
   * early unless this instance is still current, then maps the download state to button text.
   */
  public class AdDownloadListener implements TTAppDownloadListener {

    public AdDownloadListener() {
    }

    @Override
    public void onIdle() {
      if (!isCurrentListener()) {
        return;
      }
      setButtonText("开始下载");
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
      if (!isCurrentListener()) {
        return;
      }
      // A non-positive total means the size is unknown, so the text drops the percentage and no
      // division by zero happens.
      if (totalBytes <= 0L) {
        setButtonText("下载中");
      } else {
        // Integer percentage, truncated: 2,500 of 10,000 bytes gives 25, shown as 下载中 25%.
        long progress = currBytes * 100 / totalBytes;
        String result = "下载中 " + progress + "%";
        setButtonText(result);
      }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
      if (!isCurrentListener()) {
        return;
      }
      // Same guard and truncated percentage as onDownloadActive; for example, 999 of 1,000 bytes
      // shows 下载暂停 99%.
      if (totalBytes <= 0L) {
        setButtonText("下载暂停");
      } else {
        long progress = currBytes * 100 / totalBytes;
        String result = "下载暂停 " + progress + "%";
        setButtonText(result);
      }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
      if (!isCurrentListener()) {
        return;
      }
      setButtonText("重新下载");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
      if (!isCurrentListener()) {
        return;
      }
      setButtonText("点击安装");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
      if (!isCurrentListener()) {
        return;
      }
      setButtonText("点击打开");
    }

    /**
     * Compared by reference, so after updateButton runs again an older instance fails this test
     * for good.
     */
    private boolean isCurrentListener() {
      return BookAdvertView.this.downloadListener == this;
    }
  }

}
