/*
 * Sends share content from a ShareBean to WeChat through the WeChat open SDK. share is the entry
 * point: it builds an IWXAPI for the configured app id and shows a toast if WeChat is missing.
 * Otherwise it picks text, image, mini program or webpage/video sending from the bean's share
 * style, where weixinShareType 1 means the timeline and any other value means a chat session. The
 * image and mini program paths load the picture asynchronously, show a progress dialog held in a
 * field, and send from the load callback. The webpage and mini program sends run on a ThreadPools
 * worker, and static helpers build transaction ids and shrink bitmaps into thumbnail bytes.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.kg.v1.share.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import annotation.NonNull;
import annotation.Nullable;

import app.AppContext;
import config.ShareImageConfig;
import event.LoginEvent;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import imageloader.ImageLoader2;
import imageloader.ImageLoaderFactory;
import app.login.SharingEvents;
import app.login.StatisticsHelper;
import app.login.ThirdPartyConfig;
import app.prefs3.ConfigManager;
import cache.CardDataTracker;
import app.user.UserHelper;
import app.toast.PromptHolder;

import java.io.ByteArrayOutputStream;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.StringUtils;

public class WeixinShareController {
    public static final String TAG = "WeixinShareController";
    /**
     * Marker checked in shareMiniProgram: when the bean's web url contains this path, the url
     * itself becomes the mini program path instead of the configured template.
     */
    public static final String DEFAULT_PAGE_PATH = "page/index/index";

    /**
     * May be an Activity or another Context; shareImage only shows a dialog when it is an
     * Activity, and every share path returns early when it is null or invalid.
     */
    public Context context;
    /**
     * Created lazily by the first image or mini program share and reused on later calls, so one
     * instance shows at most one loading dialog.
     */
    public Dialog progressDialog;

    public WeixinShareController(Context context) {
        this.context = context;
    }

    /**
     * Builds a transaction id as the prefix followed by the current epoch milliseconds; a null
     * prefix yields the milliseconds alone.
     */
    public static String appendTimestamp(String prefix) {
        if (null == prefix) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }

    /**
     * Chooses the media object from the bean: video type sends the web url as a video, an empty
     * web url with an image url sends a local image, and anything else sends a webpage. The scene
     * flag selects timeline (true) or chat session (false).
     */
    private void shareWebpage(final IWXAPI api, final ShareBean bean, final boolean scene) {
        WXMediaMessage msg;
        if (bean.getShareType() == ShareBean.TYPE_SHARE_VIDEO) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = bean.getShareWebUrl();
            msg = new WXMediaMessage(video);
        } else if (TextUtils.isEmpty(bean.getShareWebUrl()) && !TextUtils.isEmpty(bean.getShareImageUrl())) {
            // Reached only when there is no web url, so the image url is treated as a local file
            // path.
            WXImageObject imgObj = new WXImageObject();
            String filePath = bean.getShareImageUrl();
            if (filePath.startsWith("file://")) {
                filePath = filePath.replace("file://", "/");
            }
            imgObj.imagePath = filePath;
            msg = new WXMediaMessage(imgObj);
        } else {
            // Default branch, which also covers a bean whose web url and image url are both empty.
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = bean.getShareWebUrl();
            msg = new WXMediaMessage(webpage);
        }
        msg.title = bean.getShareTitle();
        msg.description = bean.getShareContent();
        final WXMediaMessage finalMsg = msg;
        // The thumbnail is loaded with a synchronous call, so loading and sending are posted to a
        // pool thread; title and description are already set, and only thumbData is added there.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String imageUrl = bean.getShareImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (!imageUrl.startsWith("http") && !imageUrl.startsWith("file://")) {
                        imageUrl = "file://" + imageUrl;
                    }
                }
                // If no bitmap comes back (for example an empty url), the message is still sent,
                // just without thumbData.
                Bitmap xx = ImageLoader2.getInstance().loadBitmap(getContext(WeixinShareController.this), imageUrl);
                if (xx != null) {

                    // Evaluates to 100, passed as both target dimensions for the thumbnail.
                    double dd = Math.sqrt(10000);
                    xx = video.yixia.tv.lab.file.Utils.zoomImage(xx, dd, dd);
                    if (null != xx) {
                        byte[] result = video.yixia.tv.lab.file.Utils.bmpToByteArray(xx, true);
                        if (result != null) {
                            finalMsg.thumbData = result;
                        }
                        DebugLog.i(TAG, "after bitmap  width == " + xx.getWidth() + " height == " + xx.getHeight());
                    }
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = appendTimestamp("video");
                req.message = finalMsg;
                // The same mapping is used by each send path: true goes to the timeline, false to
                // a single chat.
                req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "WeixinShareController imgUrl:" + bean.getShareImageUrl() + " shareWay ==" + bean.getShareType() + " data=" + finalMsg.toString());
                }
                if (api.sendReq(req)) {
                    DebugLog.i(TAG, "WXEntryActivityStart onCreate shareWebpage sendReq true");
                } else {
                    DebugLog.i(TAG, "WXEntryActivityStart onCreate shareWebpage sendReq false");
                }
            }
        });

    }

    /**
     * Sends synchronously on the caller's thread with no image or dialog; the share content
     * becomes the text and the share title the description.
     */
    private void shareText(IWXAPI api, ShareBean bean, boolean scene) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = bean.getShareContent();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = bean.getShareTitle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("text");
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        DebugLog.e("WeixinShareController", msg.description);
        if (api.sendReq(req)) {
            DebugLog.i(TAG, "WXEntryActivityStart shareText sendReq true");
        } else {
            DebugLog.i(TAG, "WXEntryActivityStart shareText sendReq false");
        }
    }

    private void shareImage(final IWXAPI api, final ShareBean bean, final boolean scene) {
        // Returns silently with no dialog, toast or event when there is nowhere to show UI.
        if (context == null || ((context instanceof Activity) && ((Activity) context).isFinishing())) {
            return;
        }
        // Non-Activity contexts skip the dialog but still load and send the image.
        if (context instanceof Activity) {
            if (progressDialog == null) {
                progressDialog = CardDataTracker.showLoadingDialog(context, "", true);
            } else {
                progressDialog.show();
            }
        }
        // The bitmap arrives through the loader's target callbacks; exactly one of the two methods
        // below ends the flow.
        ImageLoaderFactory.with(context).asBitmap()
                .load(bean.getShareImageUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The failure path dismisses the shared dialog, shows a failure toast and
                        // posts an error event with the current share source, so listeners learn
                        // the share never reached WeChat.
                        if (getProgressDialog(WeixinShareController.this) != null) {
                            getProgressDialog(WeixinShareController.this).dismiss();
                        }
                        if (getContext(WeixinShareController.this) != null) {
                            PromptHolder.getInstance().showToast(
                                            AppContext.getContext(),
                                            getContext(WeixinShareController.this).getString(R.string.weixin_toast_share_failed)
                                                );
                        }
                        SharingEvents.post(new LoginEvent(LoginEvent.TYPE_ERROR, StatisticsHelper.getShareSource()));
                    }

                    @Override
                    public void onResourceReady(
                            @NonNull Bitmap bitmap,
                            @Nullable Transition<? super Bitmap> transition) {
                        // Optional size reduction, toggled by ShareImageConfig, applied before the
                        // image object is built with a limit of 100 * 1000.
                        if (ShareImageConfig.shouldCompress()) {
                            bitmap = video.yixia.tv.lab.utils.BitmapUtils.compressImage(bitmap, 100 * 1000L);
                        }
                        // Built before the zoom below reassigns bitmap, so the full image is what
                        // gets shared and the zoomed copy only feeds thumbData.
                        WXImageObject wxImgObj = new WXImageObject(bitmap);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = wxImgObj;
                        msg.description = bean.getShareContent();
                        if (bitmap != null) {

                            double dd = Math.sqrt(10000);

                            bitmap = video.yixia.tv.lab.file.Utils.zoomImage(bitmap, dd, dd);
                            if (null != bitmap) {
                                byte[] result = video.yixia.tv.lab.file.Utils.bmpToByteArray(bitmap, true);
                                if (result != null) {
                                    msg.thumbData = result;
                                }
                                DebugLog.i(TAG, "after bitmap  width == " + bitmap.getWidth() + " height == " + bitmap.getHeight());
                            }
                        }
                        // The dialog is dismissed before sendReq so it is not left open while
                        // WeChat takes over.
                        if (getProgressDialog(WeixinShareController.this) != null) {
                            getProgressDialog(WeixinShareController.this).dismiss();
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = appendTimestamp("img");
                        req.message = msg;
                        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "WeixinShareController imgUrl:" + bean.getShareImageUrl() + " shareWay ==" + bean.getShareType() + " data=" + msg.toString());
                        }
                        if (api.sendReq(req)) {
                            DebugLog.i(TAG, "WXEntryActivityStart onCreate shareImage sendReq true");
                        } else {
                            DebugLog.i(TAG, "WXEntryActivityStart onCreate shareImage sendReq false");
                        }
                    }
                });


    }

    /**
     * Does nothing for a null context or bean. A weixinShareType of 1 sends to the timeline; any
     * other value sends to a chat.
     */
    public void share(ShareBean bean) {
        if (context == null || bean == null) {
            return;
        }
        // A fresh API object is created and registered on every call instead of being cached.
        IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getContext(), ThirdPartyConfig.wechatAppId, false);
        api.registerApp(ThirdPartyConfig.wechatAppId);
        if (api.isWXAppInstalled()) {
            UserHelper.getInstance().setEnabled(false);
            // The style strings "text", "img" and "program" are matched exactly; any other value,
            // including null, falls through to shareWebpage.
            if ("text".equals(bean.getShareStyle())) {
                shareText(api, bean, bean.getWeixinShareType() == 1);
            } else if ("img".equals(bean.getShareStyle())) {
                shareImage(api, bean, bean.getWeixinShareType() == 1);
            } else if ("program".equals(bean.getShareStyle())) {
                // Mini programs are only sent to chats, so a timeline request for "program" is
                // sent as a webpage.
                if (bean.getWeixinShareType() == 1) {
                    shareWebpage(api, bean, true);
                } else {
                    // minimum WeChat API level that supports mini program messages
                    if (api.getWXAppSupportAPI() >= 620756993) {
                        shareMiniProgram(api, bean, bean.getWeixinShareType() == 1);
                    } else {
                        // Mutates the caller's bean, so its style reads "h5" after a fallback on
                        // an older WeChat.
                        bean.setShareStyle("h5");
                        shareWebpage(api, bean, bean.getWeixinShareType() == 1);
                    }
                }
            } else {
                shareWebpage(api, bean, bean.getWeixinShareType() == 1);
            }
        } else {
            // Shown instead of sharing when WeChat is not installed; no event is posted in this
            // case.
            Toast.makeText(AppContext.getContext(),
                           R.string.weixin_dialog_msg_no_weixin_app, Toast.LENGTH_SHORT)
                 .show();
        }
    }

    /**
     * Thin wrapper over cropCompressBitmap; a null image yields null.
     */
    public static byte[] toThumbBytes(Bitmap image) {

        byte[] tmp;

        tmp = cropCompressBitmap(image);

        return tmp;
    }

    /**
     * 逐步降低 JPEG 质量，直到数据不超过 needSize 字节
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap bitmap, int needSize, int currentQuality)
    {
        // Recurses with quality 100, 90, … down to 0, at most 11 encodes. It stops at the first
        // encode within needSize, or after quality 0, returning the last stream even if it is
        // still too large.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,currentQuality, baos);

        DebugLog.i(TAG, "getCompressBitmap:current quality=" + currentQuality);
        if (baos.toByteArray().length > needSize && currentQuality >= 10)
        {
            return compressBitmap(bitmap, needSize,currentQuality - 10);
        }
        else
        {
            return baos;
        }
    }

    /**
     * 居中裁剪为 5:4 后压缩到 128KB 以内
     */
    public static byte[] cropCompressBitmap(Bitmap bitmap) {

        // Null input returns null instead of throwing; toThumbBytes passes this through.
        if(bitmap == null)
            return null;

        byte[] bmpRst = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int targetWidth = width;
        int targetHeight = height;

        // Example: 1000x500 has ratio 2 > 1.25, so targetWidth = 625; 400x800 has ratio 0.5, so
        // targetHeight = 320.
        float ratio = (float) width / (float) height;

        if (ratio > 5f / 4f) {
            targetWidth = (int) (height * 5f / 4f);
        } else {
            targetHeight = (int) (width / (5f / 4f));
        }

        // Centres the crop: in the 1000x500 case clipWidth = 187 and clipHeight = 0; in the
        // 400x800 case clipHeight = 240.
        int clipWidth = (width - targetWidth) / 2;
        int clipHeight = (height - targetHeight) / 2;
        Bitmap croppedBmp = Bitmap.createBitmap(bitmap, clipWidth, clipHeight, targetWidth, targetHeight, null, false);

        if (croppedBmp != null) {

            // Limit of 131072 bytes for the thumbnail, searched by compressBitmap starting at full
            // quality.
            int needSize = 128 * 1024;
            bmpRst = compressBitmap(croppedBmp,needSize,100).toByteArray();
            DebugLog.i(TAG, "after bitmap  width == " + croppedBmp.getWidth() + " height == " + croppedBmp.getHeight());
        }

        return bmpRst;
    }

    /**
     * Loads the share image and then, on a pool thread, builds a WXMiniProgramObject from
     * configuration and bean data with the image as its thumbnail. It shares the failure handling
     * of shareImage.
     */
    private void shareMiniProgram(final IWXAPI api, final ShareBean bean, final boolean scene) {
        if (!CommonTools.isValidContext(context)) {
            return;
        }
        // Unlike shareImage, there is no Activity check here; the only guard is
        // CommonTools.isValidContext.
        if (progressDialog == null) {
            progressDialog = CardDataTracker.showLoadingDialog(context, "", true);
        } else {
            progressDialog.show();
        }
        ImageLoaderFactory.with(context).asBitmap().load(bean.getShareImageUrl())
                          .into(new SimpleTarget<Bitmap>() {
                              @Override
                              public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                  if (getProgressDialog(WeixinShareController.this) != null) {
                                      getProgressDialog(WeixinShareController.this).dismiss();
                                  }
                                  if (getContext(WeixinShareController.this) != null) {
                                      PromptHolder.getInstance().showToast(
                                                      AppContext.getContext(),
                                                      getContext(WeixinShareController.this)
                                                              .getString(R.string.weixin_toast_share_failed));
                                  }
                                  SharingEvents.post(new LoginEvent(LoginEvent.TYPE_ERROR, StatisticsHelper.getShareSource()));
                              }

                              @Override
                              public void onResourceReady(
                                      @NonNull final Bitmap bitmap,
                                      @Nullable Transition<? super Bitmap> transition) {

                                  // Reading the config and the crop-and-compress loop are moved
                                  // off the callback's thread.
                                  ThreadPools.getInstance().post(new Runnable() {
                                      @Override
                                      public void run() {

                                          // Empty config values fall back: userName to
                                          // ThirdPartyConfig.wechatMiniProgramId, and path to a
                                          // template with a {videoId} placeholder.
                                          String userName = ConfigManager.getInstance().getString("KuaiGengShareMiniProgramId", "");
                                          String path = ConfigManager.getInstance().getString("KuaiGengShareMiniProgramPath", "page/index/index?videoId={videoId}");
                                          int miniprogramType = ConfigManager.getInstance().getInt("KuaiGengShareMiniProgramType", 0);

                                          WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                                          miniProgram.webpageUrl = bean.getShareWebUrl();
                                          miniProgram.miniprogramType = miniprogramType;
                                          miniProgram.userName = TextUtils.isEmpty(userName) ? ThirdPartyConfig.wechatMiniProgramId : userName; // 小程序原始id
                                          String rawPath;
                                          // A web url containing DEFAULT_PAGE_PATH is used as-is;
                                          // otherwise the template placeholders are filled from
                                          // the bean by ShareUtils.replaceUrlPlaceholders.
                                          if (StringUtils.maskNull(bean.getShareWebUrl()).contains(DEFAULT_PAGE_PATH)) {
                                              rawPath = bean.getShareWebUrl();
                                          } else {
                                              rawPath = ShareUtils.replaceUrlPlaceholders(path, bean);
                                          }
                                          // Appends the flag with the right separator:
                                          // "page/index/index?videoId=42" gains "&launchApp=1",
                                          // while "page/index/index" gains "?launchApp=1".
                                          miniProgram.path = rawPath + (StringUtils.maskNull(rawPath).contains("?") ? "&launchApp=1" : "?launchApp=1"); // 小程序页面路径

                                          WXMediaMessage msg = new WXMediaMessage(miniProgram);
                                          msg.title = bean.getShareTitle(); // 小程序消息title
                                          msg.description = bean.getShareContent(); // 小程序消息desc
                                          // Thumbnail is the 5:4 centre crop squeezed to 128 KB;
                                          // null if the loaded bitmap was null.
                                          msg.thumbData = toThumbBytes(bitmap); // 小程序缩略图

                                          if (getProgressDialog(WeixinShareController.this) != null) {
                                              getProgressDialog(WeixinShareController.this).dismiss();
                                          }

                                          SendMessageToWX.Req req = new SendMessageToWX.Req();
                                          req.transaction = appendTimestamp("webpage");
                                          req.message = msg;
                                          req.scene = SendMessageToWX.Req.WXSceneSession; // mini program is always shared to the chat session
                                          if (DebugLog.isDebug()) {
                                              DebugLog.i(TAG, "WeixinShareController imgUrl:" + bean.getShareImageUrl() + " shareWay ==" + bean.getShareType() + " data=" + msg.toString());
                                          }
                                          if (api.sendReq(req)) {
                                              DebugLog.i(TAG, "WXEntryActivityStart onCreate shareMiniProgram sendReq true");
                                          } else {
                                              DebugLog.i(TAG, "WXEntryActivityStart onCreate shareMiniProgram sendReq false");
                                          }
                                      }
                                  });
                              }
                          });
    }

    /**
     * Static accessors used by the anonymous callbacks to reach the current dialog and context
     * through the controller instance.
     */
    public static Dialog getProgressDialog(WeixinShareController controller) {
        return controller.progressDialog;
    }

    public static Context getContext(WeixinShareController controller) {
        return controller.context;
    }


}
