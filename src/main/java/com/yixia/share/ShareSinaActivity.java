/*
 * Shows a compose screen for sharing to Sina Weibo: a picture preview, an edit box filled with the
 * share title, and a tip that appears once the text exceeds 140 counted characters. onCreate reads
 * the share details from the intent, builds the views and loads the preview. Every text change
 * then recounts the length through the TextWatcher. Submitting rechecks the network and the
 * length, shows a loading dialog, and calls sendShare, which takes one of three routes. These are
 * a status post with a picture URL, an upload of a bundled drawable through the Weibo SDK, or a
 * status post with optional coordinates. Results go to setShareStatus as 0 or 1, and listed error
 * codes open the account rebind flow.
 */
package com.yixia.share;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mp_business.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.openapi.ShareWeiboApi;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.account.UserManager;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bean.user.PoSinaWeibo;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.router.UserRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareSinaActivity extends BaseActivity implements View.OnClickListener {

    private Dialog loadingDialog;

    private ApiService netFactory;
    private WeiboShareService apiService;

    private EditText textEdit;
    private ImageView closeIcon;
    private TextView submitButton;

    private MpImageView icon;


    /**
     * The budget left after the trimmed text and shareEndTitle are counted. It can be fractional
     * because narrow characters count as half, and it becomes negative once over the limit.
     */
    private double remainingCount;
    private TextView leftTipText;
    private boolean overLimit;

    /**
     * Expected as "latitude,longitude"; it is split in onCreate only when locationText is
     * non-empty.
     */
    private String location;
    private String locationText;
    private String latitude = null;
    private String longitude = null;


    /**
     * Remote picture for both preview and post. It becomes "" when the preview fails, and
     * postStatus then sends the url string resource instead.
     */
    private String picUrl;
    /**
     * Drawable shown in the preview when picUrl is empty. It is uploaded as a bitmap when sharePic
     * is false and resId is positive.
     */
    private int resId;
    private String shareTitle;
    /**
     * Appended after the user's text in every route and counted against the limit, though it is
     * never put into the edit box.
     */
    private String shareEndTitle;
    private boolean sharePic;

    /**
     * Receives the share outcome through setShareStatus. When the intent carried no bean, nothing
     * is reported.
     */
    private UpMediaShareBean shareBean;


    private ShareWeiboApi weiboApi;
    /**
     * The most recent status request. Each new post calls cancel on it before replacing it.
     */
    private ApiRequest<String> pendingRequest;

    ControllerListener pictureListener = new BaseControllerListener() {

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // Clearing picUrl makes a later picture post fall back to the url resource instead of
            // the URL that failed to load.
            picUrl = "";
            super.onFailure(id, throwable);
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            picUrl = getIntent().getStringExtra("pic");
            resId = getIntent().getIntExtra("resId", 0);
            shareTitle = getIntent().getStringExtra("title");
            shareEndTitle = getIntent().getStringExtra("share_end_title");
            sharePic = getIntent().getBooleanExtra("issharePic", false);
            locationText = getIntent().getStringExtra("locationText");
            location = getIntent().getStringExtra("location");
            shareBean = (UpMediaShareBean) getIntent().getSerializableExtra("UpMediaShareBean");
            // Example: "30.5,114.3" gives latitude "30.5" and longitude "114.3". A null location
            // throws before either is set. A value without a comma throws after latitude is set,
            // leaving only longitude null. Both exceptions are swallowed.
            if (StringUtils.isNotEmpty(locationText)) {
                try {
                    String[] split = location.split(",");
                    latitude = split[0];
                    longitude = split[1];
                } catch (Exception e) {

                }
            }
        }

        // STATE_VISIBLE opens the keyboard with the screen, and ADJUST_PAN pans the window instead
        // of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.mpuser_share_sinaweibo_dialog);
        closeIcon = (ImageView) findViewById(R.id.share_sinaweibo_dialog_close);
        textEdit = (EditText) findViewById(R.id.share_sinaweibo_dialog_text_edit);
        icon = (MpImageView) findViewById(R.id.share_sinaweibo_dialog_icon);
        submitButton = (TextView) findViewById(R.id.share_sinaweibo_dialog_submit);

        closeIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // A remote picture is loaded through Fresco with pictureListener attached, so a failed
        // load can clear picUrl. Otherwise resId is shown through its resource URI.
        if (StringUtils.isNotEmpty(picUrl)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(picUrl))
                    .setControllerListener(pictureListener)
                    .build();
            icon.setController(controller);


        } else {
            ErrorReporter.loadImage(icon, ErrorReporter.toResourceUri(resId));
        }
        // The watcher must be attached before setText at the end of onCreate, so that the title
        // triggers a recount.
        textEdit.addTextChangedListener(textWatcher);
        textEdit.setOnTouchListener(noopTouchListener);
        leftTipText = (TextView) findViewById(R.id.left_text_tip);

        icon.setOnTouchListener(rootTouchListener);

        findViewById(R.id.share_sinaweibo_dialog_main_layout).setOnTouchListener(rootTouchListener);

        // Must run after leftTipText is found, because updateLeftCount writes to it. The box is
        // still empty here, so this only hides the tip.
        updateLeftCount();


        // Puts the cursor at the end of the text as it is now, before the title is filled in.
        final Editable text = textEdit.getText();
        Selection.setSelection(text, text.length());
        toggleKeyboard(true);

        netFactory = ApiManager.getInstance();
        apiService = netFactory.create(WeiboShareService.class);


        // Because the watcher is already attached, this fires afterTextChanged. The tip appears at
        // once if the title and shareEndTitle together are over the limit.
        textEdit.setText(shareTitle);

    }


    /**
     * Creates the dialog once and then reuses it, so repeated submits show the same instance.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.DialogLoading);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * 打开/关闭键盘
     *
     * @param show true(打开)；false(关闭)
     */
    private void toggleKeyboard(boolean show) {
        // Focus is requested first because the keyboard is shown for the focused field. Any
        // failure is only printed.
        try {
            if (show) {
                if (!textEdit.isFocused()) {
                    textEdit.setFocusable(true);
                    textEdit.requestFocus();
                }
                DisplayUtil.showKeyboard(this, textEdit);
            } else {
                DisplayUtil.hideKeyboard(this, textEdit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_sinaweibo_dialog_close) {
            toggleKeyboard(false);
            finish();
        } else if (id == R.id.share_sinaweibo_dialog_submit) {
            // With no network, the tap returns before the loading dialog or any request.
            if (!NetworkUtils.checkNetwork(this)) {
                return;
            }
            // The count is rerun at submit time. Over the limit, only a toast is shown and the
            // screen stays open for editing.
            if (!updateLeftCount()) {
                ToastUtil.show(R.string.dialog_msg_left_number_invalid_sina);
            } else {
                // The dialog must be shown before sendShare, because sendShare's early exit and
                // the request callbacks dismiss it.
                showLoading();
                sendShare();
                toggleKeyboard(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Also covers the SDK upload's success path, which finishes the activity without
        // dismissing the dialog itself.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        try {
            textEdit.removeTextChangedListener(textWatcher);
        } catch (Exception e) {
        }
    }


    /**
     * Any touch on the preview or the background hides the keyboard. Returning false lets the
     * touch carry on to the view's normal handling.
     */
    private View.OnTouchListener rootTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            toggleKeyboard(false);
            return false;
        }
    };

    private View.OnTouchListener noopTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Protected so a subclass can change the limit used by updateLeftCount.
     */
    protected int getMaxLength() {
        return 140;
    }

    /**
     * Wide characters count 1 and narrow ones 0.5, over the trimmed text plus shareEndTitle.
     * Example: 100 wide and 50 narrow characters with an empty end title give 125, leaving 15 and
     * returning true. 130 wide and 30 narrow give 145, leaving -5.
     */
    private boolean updateLeftCount() {
        String text = StringUtils.trimText(textEdit.getText().toString());
        if (!StringUtils.isEmpty(text)) {
            int textLength = StringUtils.getWideCharCount(text);
            double textCount = textLength + StringUtils.getNarrowCharCount(text) / 2d + (StringUtils.getWideCharCount(shareEndTitle) + StringUtils.getNarrowCharCount(shareEndTitle) / 2d);
            remainingCount = getMaxLength() - textCount;
            if (remainingCount >= 0) {
                // 未超出字数限制
                leftTipText.setVisibility(View.GONE);
                overLimit = false;
                return true;
            } else {
                // 超出字数限制，显示剩余字数
                overLimit = true;
                leftTipText.setVisibility(View.VISIBLE);
                // Flooring rounds toward more negative numbers, so -2.5 left is shown as -3.
                int number = (int) Math.floor(remainingCount);
                leftTipText.setTextColor(getResources().getColor(R.color.red)); // 字数减为负数，文字改成红色
                leftTipText.setText(Integer.toString(number));
                return false;
            }
        } else {
            leftTipText.setVisibility(View.GONE);
            overLimit = false;
            // 这里防止用户输入空白字符串，所以保留其提交状态
            return true;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLeftCount();
        }
    };

    /**
     * Replaces each run of consecutive chx characters with a single space and keeps all other
     * characters. Empty input gives "". Example with '\n': "a\n\n\nb" becomes "a b", and "\nx"
     * becomes " x".
     */
    public String collapseChar(String input, char chx) {
        if (StringUtils.isEmpty(input))
            return "";
        boolean flag = false;
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            char tempChar = input.charAt(i);
            if (tempChar == chx) {
                // flag is true while the previous character was chx, so only the first character
                // of a run adds the space.
                if (flag == false) {
                    flag = true;
                    strBuffer.append(" ");
                } else {
                    strBuffer.append("");
                }
            } else {
                strBuffer.append(tempChar);
                flag = false;
            }
        }
        return strBuffer.toString();
    }

    private void sendShare() {
        String textContent = collapseChar(textEdit.getText().toString(), '\n');
        // Without a stored Weibo record there is no token to post with, so the screen closes with
        // a toast instead of posting.
        PoSinaWeibo weibo = UserManager.getInstance().getUser().getSinaWeibo();
        if (weibo == null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(this, "微博绑定错误");
            finish();
            return;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken(
                weibo.getWeiboToken(), String.valueOf(weibo.getExpireTime()));


        // sharePic takes priority over resId. The plain route always passes isOrigin 0;
        // postStatusWithLocation builds and sends its request only when isOrigin is non-null.
        if (sharePic) {
            // The picture URL's https scheme is rewritten to http before it is sent.
            postStatus(accessToken, textContent + shareEndTitle, picUrl.replace("https://", "http://"));
        } else if (resId > 0) {
            // This route does not use the token built above. It goes through getWeiboApi and the
            // SDK upload call.
            uploadImage(textContent + shareEndTitle, BitmapFactory.decodeResource(getResources(), resId));
        } else {
            postStatusWithLocation(accessToken, textContent + shareEndTitle, latitude, longitude, 0);
        }
    }

    /**
     * Sends a form with status, access_token, optional long and lat, and an annotations array.
     * With isOrigin 0, the array is [{"is_original":0}].
     */
    private void postStatusWithLocation(Oauth2AccessToken accessToken, String content, String lat, String log, Integer isOrigin) {
        if (pendingRequest != null) pendingRequest.cancel();

        final Map<String, String> bodyType = new HashMap<>();
        bodyType.put("status", content);
        bodyType.put("access_token", accessToken.getToken());
        // Each coordinate is added only when non-empty, so one can be sent without the other.
        if (!TextUtils.isEmpty(log)) {
            bodyType.put("long", log);
        }
        if (!TextUtils.isEmpty(lat)) {
            bodyType.put("lat", lat);
        }
        if (isOrigin != null) {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("is_original", isOrigin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
            bodyType.put("annotations", array.toString());
            pendingRequest = apiService.postStatus(bodyType);
            // Not cached and retryable. Callbacks are requested on the main thread because they
            // touch the dialog and finish the activity.
            pendingRequest.setCacheable(false);
            pendingRequest.setRetryable(true);
            pendingRequest.setMainThreadCallback(true);

            pendingRequest.enqueue(new RequestCallback() {
                @Override
                public void onComplete(Object result) throws Exception {
                    handleResult((String) result);
                }

                // Order on success: report 0, close loading, notify ShareEventManager, toast,
                // finish, then pass the raw response to any registered callback.
                public void handleResult(String result) throws Exception {

                    setShareStatus(0);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    ShareEventManager.getInstance().notifyShareSuccess();

                    ToastUtil.show(ShareSinaActivity.this.getString(R.string.share_operation_success));

                    finish();
                    if (ShareCallbackManager.getInstance().getListener() != null) {
                        ShareCallbackManager.getInstance().getListener().onShareResult(result);
                    }
                }


                @Override
                public void onFailed(Throwable throwable) {
                    super.onFailed(throwable);

                    setShareStatus(1);

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    // The failure message is parsed as JSON. An error_code in
                    // getIgnorableErrorCodes opens the rebind flow, and any other code is shown
                    // with its error text. A status other than 200 shows msg. Any other JSON runs
                    // the success steps, even though status 1 was already reported above.
                    if (throwable instanceof ApiException) {
                        try {
                            JSONObject json = new JSONObject(((ApiException) throwable).getMsg());
                            if (json != null && json.has("error_code")) {
                                Integer code = json.optInt("error_code");
                                String errorMsg = json.optString("error");
                                if (code == null) {
                                    return;
                                }
                                if (getIgnorableErrorCodes().contains(code)) {
                                    startWeiboBind();
                                } else {
                                    ToastUtil.show(ShareSinaActivity.this.getString(R.string.send_weibo_error_dialog) + errorMsg + code);
                                }
                            } else if (json != null && json.has("status") && json.optInt("status") != 200) {
                                ToastUtil.show(json.optString("msg"));
                            } else if (json != null) {
                                ShareEventManager.getInstance().notifyShareSuccess();

                                ToastUtil.show(ShareSinaActivity.this.getString(R.string.share_operation_success));

                                finish();
                                if (ShareCallbackManager.getInstance().getListener() != null) {
                                    ShareCallbackManager.getInstance().getListener().onShareResult("");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(ShareSinaActivity.this.getString(R.string.send_weibo_error_dialog));
                        }
                    } else {
                        ToastUtil.show(ShareSinaActivity.this.getString(R.string.send_weibo_error_dialog));
                    }
                }
            });
        }
    }

    /**
     * Picture route: the same body as the plain post plus a url field, sent through
     * postStatusWithUrl. An empty pic is replaced by the url string resource.
     */
    private void postStatus(Oauth2AccessToken accessToken, String textContent, String pic) {
        if (pendingRequest != null) pendingRequest.cancel();

        final Map<String, String> bodyType = new HashMap<>();
        bodyType.put("status", textContent);
        bodyType.put("access_token", accessToken.getToken());
        bodyType.put("url", !StringUtils.isNotEmpty(pic) ? getResources().getString(R.string.miaopai_icon) : pic);
        pendingRequest = apiService.postStatusWithUrl(bodyType);
        pendingRequest.setCacheable(false);
        pendingRequest.setRetryable(true);
        pendingRequest.setMainThreadCallback(true);

        pendingRequest.enqueue(new RequestCallback() {
            @Override
            public void onComplete(Object result) throws Exception {
                handleResult((String) result);
            }

            public void handleResult(String result) throws Exception {

                setShareStatus(0);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                ShareEventManager.getInstance().notifyShareSuccess();

                ToastUtil.show(ShareSinaActivity.this.getString(R.string.share_operation_success));

                finish();
                if (ShareCallbackManager.getInstance().getListener() != null) {
                    ShareCallbackManager.getInstance().getListener().onShareResult(result);
                }
            }


            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);

                setShareStatus(1);

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                DebugUtil.log("weiboshare", "--------> " + throwable.toString());
                if (throwable instanceof ApiException) {
                    try {
                        JSONObject json = new JSONObject(((ApiException) throwable).getMsg());
                        // Unlike the plain post, JSON without an error_code, or with status 200,
                        // shows nothing more. The screen stays open after status 1.
                        if (json != null && json.has("error_code")) {
                            Integer code = json.optInt("error_code");
                            String errorMsg = json.optString("error");
                            if (code == null) {
                                return;
                            }
                            if (getIgnorableErrorCodes().contains(code)) {
                                startWeiboBind();
                            } else {
                                ToastUtil.show(ShareSinaActivity.this.getString(R.string.send_weibo_error_dialog) + errorMsg + code);
                            }
                        } else if (json != null && json.has("status")) {
                            if (json.optInt("status") != 200) {
                                ToastUtil.show(json.optString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(ShareSinaActivity.this.getString(R.string.send_weibo_error_dialog));
                    }
                } else {
                    ToastUtil.show(ShareSinaActivity.this.getString(R.string.send_weibo_error_dialog));
                }
            }
        });
    }

    /**
     * Error codes that open the rebind flow instead of the error toast. The list is rebuilt on
     * every call.
     */
    private ArrayList<Integer> getIgnorableErrorCodes() {
        Integer[] codes = new Integer[]{21314, 21315, 21316, 21317, 21319, 21327, 21301, 20015, 21332};
        ArrayList<Integer> ignorableErrorCodes = new ArrayList<Integer>();
        for (Integer code : codes) {
            ignorableErrorCodes.add(code);
        }
        return ignorableErrorCodes;
    }

    /**
     * Both branches open the same bind route; they differ only in the expiry hint. The hint is
     * always shown when the login mode is 3, and otherwise only when getBindSinaWeibo is not 1.
     * Routing failures are only printed.
     */
    private void startWeiboBind() {
        YxRouter yxRouter = new YxRouter();
        if (UserManager.getInstance().getUser().getOtherLoginMode() == 3) {
            ToastUtil.show(R.string.weibo_expired_hint);
            RouterCall call = yxRouter.createRouterService(this, UserRouter.class).startBindWeibo();
            try {
                call.go();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            if (UserManager.getInstance().getUser().getBindSinaWeibo() != 1) {
                ToastUtil.show(R.string.weibo_expired_hint);
            }
            RouterCall call = yxRouter.createRouterService(this, UserRouter.class).startBindWeibo();
            try {
                call.go();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    /**
     * Creates the SDK share client once from the stored token and caches it in weiboApi. The user
     * must have a Sina Weibo record here, since getSinaWeibo's result is used directly.
     */
    public ShareWeiboApi getWeiboApi() {
        if (weiboApi == null) {
            PoSinaWeibo weibo = UserManager.getInstance().getUser().getSinaWeibo();
            Oauth2AccessToken accessToken = new Oauth2AccessToken(
                    weibo.getWeiboToken(), String.valueOf(weibo.getExpireTime()));
            setWeiboApi(ShareWeiboApi.create(this, ShareConstants.WEIBO_APP_KEY, accessToken.getToken()));
        }
        return weiboApi;
    }

    public void setWeiboApi(ShareWeiboApi weiboApi) {
        this.weiboApi = weiboApi;
    }

    private void uploadImage(String msg, Bitmap bitmap) {
        // When isWeibo is false, nothing is posted: the loading dialog closes, with no toast and
        // no status report.
        if (UserManager.getInstance().getUser().isWeibo()) {
            getWeiboApi().upload(msg, bitmap, "", "", new RequestListener() {

                @Override
                public void onComplete(String response) {
                    // Success reports 0, toasts and finishes, leaving the loading dialog for
                    // onDestroy. No result goes to ShareCallbackManager on this route.
                    setShareStatus(0);
                    DebugUtil.log("onComplete " + response);
                    ToastUtil.show(R.string.share_operation_success);
                    ShareEventManager.getInstance().notifyShareSuccess();
                    finish();
                }

                @Override
                public void onWeiboException(WeiboException exception) {
                    DebugUtil.log("onError " + exception.getMessage());
                    setShareStatus(1);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    try {
                        // A missing error_code reads as 0 and shows as a plain error. A message
                        // that is not JSON shows the generic error after status 1 has been delivered.
                        JSONObject json = new JSONObject(exception.getMessage());
                        Integer errorCode = json.optInt("error_code");
                        if (null != errorCode) {
                            if (getIgnorableErrorCodes().contains(errorCode)) {
                                startWeiboBind();
                            } else {
                                ToastUtil.show(ShareSinaActivity.this.getString(R.string.send_weibo_error_dialog) + errorCode);
                            }
                        }
                    } catch (Exception ex) {
                        ToastUtil.show(ShareSinaActivity.this.getString(R.string.send_weibo_error_dialog));
                    }
                }
            });
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Every caller passes 0 for success and 1 for failure. The bean is delivered after each
     * change, so one share can deliver more than once.
     */
    private void setShareStatus(int status) {
        if (shareBean != null) {
            shareBean.status = status;
            DeliverManager.getInstance().deliver(shareBean);
        }
    }
}
