/*
 * Runs a dialog-style screen where the user enters a phone number and a 4-character code, requests
 * the code, and submits the bind. Two text listeners keep the phoneComplete and codeComplete flags
 * and enable the submit button only when both are set. Network callbacks never touch views; they
 * post message codes to a Handler, and handleMessageImpl then drives the send-button countdown,
 * the error tips and the result. An intent extra chooses which AccountApi implementation serves
 * both requests. On a successful bind the activity finishes with RESULT_OK and the phone number
 * under the TAG key.
 */
package video.yixia.tv.bbuser.account;

import app.AppContext;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountApi;
import account.DefaultAccountApi;
import account.NetAccountApi;

import annotation.Nullable;

import app.login.StatisticsHelper;
import app.toast.PromptHolder;
import app.user.PasswordValidator;

import com.pelteno.view.ErrorTipEdittext;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.base.UserBaseActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.device.SoftKeyboardStateHelper;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 绑定手机号
 */
public class UserBindPhoneDialogActivity extends UserBaseActivity implements View.OnClickListener,
    SoftKeyboardStateHelper.SoftKeyboardStateListener {

  /**
   * Serves as the log tag, as the request tag passed to bindApi, and as the result-intent key that
   * carries the bound phone number.
   */
  public static final String TAG = "UserBindPhoneDialogActivity";

  /**
   * Message codes handled by handleMessageImpl; only their distinctness matters.
   */
  public static final int MSG_COUNTDOWN_START = 0x1;
  public static final int MSG_COUNTDOWN_TICK = 0x3;
  public static final int MSG_COUNTDOWN_ERROR = 0x2;
  public static final int MSG_BIND_SUCCESS = 0x4;
  public static final int MSG_BIND_FAILURE = 0x5;


  /**
   * Boolean intent extra; true selects NetAccountApi, and false or a missing extra selects
   * DefaultAccountApi.
   */
  public static final String EXTRA_BY_RED_PACKET = "byRedPacket";

  /**
   * 发送验证码失败的提示
   */
  private String sendCodeError;

  /**
   * 手机号
   */
  private String phoneNumber;

  /**
   * 手机号输入完成
   */
  private boolean phoneComplete;

  /**
   * 验证码输入完成
   */
  private boolean codeComplete;
  /**
   * 上次发送验证码的时间,用来控制发送验证码的频率
   */
  private long lastSendTime = 0;

  /**
   * 发送验证码倒计时
   */
  private int countdown = 0;

  /**
   * Created in onCreate on the main thread, so every message the network callbacks post is handled
   * there and may update views.
   */
  private Handler handler;

  private View mainContainer;

  private TextView titleText;

  private ImageView closeIcon;

  private ErrorTipEdittext phoneInput;

  /**
   * Tracks whether the phone error tip is showing, so that setError and hideError run once per
   * change of state rather than on every keystroke.
   */
  private boolean phoneErrorShown;

  private View verifyLayout;

  private ErrorTipEdittext verifyInput;

  private boolean verifyErrorShown;

  private TextView sendVerifyText;


  private TextView loginButton;

  /**
   * Read once in onCreate and shown in the loading dialog while the bind request runs.
   */
  private String loadingText;

  private SoftKeyboardStateHelper keyboardHelper;

  /**
   * Assigned in onCreate; it sends both requests and also judges and reads their JSON replies
   * through isSuccess and extractMessage.
   */
  private AccountApi bindApi;



  /**
   * Checks length only. For example, typing a 12th digit shows the error once, and deleting back
   * to 11 hides it and sets phoneComplete. Whether the number is a valid phone is checked later by
   * PasswordValidator in sendCodeIfValid and submitBind.
   */
  private ErrorTipEdittext.TextChangeListener phoneWatcher = new ErrorTipEdittext.TextChangeListener() {
    @Override
    public void onTextChanged2(String text) {
      if (isFinishing()) {
        return;
      }
      if (text.length() > 11 && !phoneErrorShown) {
        phoneErrorShown = true;
        phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
      }
      if (text.length() <= 11 && phoneErrorShown) {
        phoneErrorShown = false;
        phoneInput.hideError();
      }

      if (text.length() == 11) {
        phoneComplete = true;
        if (codeComplete) {
          loginButton.setEnabled(true);
        }
      } else {
        phoneComplete = false;
        if (codeComplete) {
          loginButton.setEnabled(false);
        }
      }
    }
  };

  /**
   * Mirrors phoneWatcher with a limit of 4, and also clears the activated state of verifyLayout
   * while the error tip is shown.
   */
  private ErrorTipEdittext.TextChangeListener verifyWatcher = new ErrorTipEdittext.TextChangeListener() {
    @Override
    public void onTextChanged2(String text) {
      if (isFinishing()) {
        return;
      }
      if (text.length() > 4 && !verifyErrorShown) {
        verifyErrorShown = true;
        verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
        verifyLayout.setActivated(false);
      }
      if (text.length() <= 4 && verifyErrorShown) {
        verifyErrorShown = false;
        verifyInput.hideError();
        verifyLayout.setActivated(true);
      }

      // codeComplete becomes true when the code reaches 4 characters; the button is enabled only
      // if the phone is already complete.
      if (text.length() == 4) {
        codeComplete = true;
        if (phoneComplete) {
          loginButton.setEnabled(true);
        }
      } else {
        codeComplete = false;
        loginButton.setEnabled(false);
      }
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.kg_v1_user_phone_bind_ui);

    initViews();

    // A missing intent yields the default false, so DefaultAccountApi is used.
    boolean byRedPacket = IntentUtils.getBooleanExtra(getIntent(), EXTRA_BY_RED_PACKET, false);
    bindApi = byRedPacket ? new NetAccountApi() : new DefaultAccountApi();

    // The helper watches mainContainer and may resize the root layout. This class ignores its
    // callbacks, and the listener is removed in onDestroy.
    keyboardHelper = new SoftKeyboardStateHelper(this, mainContainer);
    keyboardHelper.setAdjustRootViewLayout(true);
    keyboardHelper.addSoftKeyboardStateListener(this);

    // Must exist before any send or bind request can finish, because every callback posts to it.
    handler = new ActivityHandler(this);

    loadingText = getResources().getString(R.string.loading);

    // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null and
    // "" alike, so both fall back to a built-in title.
    String title = "";
    if(getIntent()!=null){
      title = getIntent().getStringExtra("title");
    }
    if (TextUtils.isEmpty(title)) {
      // Without a title extra, the text depends on whether the bound phone is empty.
      title = TextUtils.isEmpty(KgUserInfo.getInstance().getPrimaryToken()) ? getString(R.string.kg_bind_phone)
              : getString(R.string.kg_change_phone);
    }
    titleText.setText(title);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (keyboardHelper != null) {
      keyboardHelper.removeSoftKeyboardStateListener(this);
    }
  }

  /**
   * Looks up all views and wires the click and text listeners. It must run before the keyboard
   * helper, which needs mainContainer.
   */
  private void initViews() {
    mainContainer = findViewById(R.id.mainContainer);
    titleText = (TextView) findViewById(R.id.phone_bind_title);
    closeIcon = (ImageView) findViewById(R.id.icon_action_close);

    phoneInput = (ErrorTipEdittext) findViewById(R.id.phone_num_input_et);

    verifyLayout = findViewById(R.id.phone_verify_layout);
    verifyInput = (ErrorTipEdittext) findViewById(R.id.phone_verify_input_et);
    sendVerifyText = (TextView) findViewById(R.id.phone_send_verify);

    loginButton = (TextView) findViewById(R.id.user_phone_login_tx);

    closeIcon.setOnClickListener(this);

    sendVerifyText.setOnClickListener(this);

    loginButton.setOnClickListener(this);

    phoneInput.setTextChangeListener(phoneWatcher);
    phoneInput.focusEdit();
    verifyInput.setTextChangeListener(verifyWatcher);
    // Activated is the normal state of the code row; false marks a code error.
    verifyLayout.setActivated(true);
  }

  /**
   * Example: with lastSendTime starting at 0, the first valid tap always sends. A second tap 30 s
   * later shows the rate-limit toast, and a tap 60 s or more later sends again. An invalid number
   * sets the phone error unless it is already shown.
   */
  private void sendCodeIfValid() {
    phoneNumber = phoneInput.getText();
    if(DebugLog.isDebug()){
      DebugLog.i(TAG, "phone : " + phoneNumber);
    }

    if (PasswordValidator.isValidPhone(phoneNumber)) {
      if (System.currentTimeMillis() - lastSendTime < 60000) {
        //防止多次点击发送验证码按钮，60秒之内不能发送验证码
        PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_user_phone_captcha_send_multiple_tip);
        return;
      }
      sendVerifyCode(phoneNumber);
    } else if (!phoneErrorShown) {
      phoneErrorShown = true;
      phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    if (id == R.id.icon_action_close) {
      KeyboardUtils.hideKeyboard(getApplicationContext(), phoneInput);
      KeyboardUtils.hideKeyboard(getApplicationContext(), verifyInput);
      finish();
    } else if (id == R.id.phone_send_verify) {
      // Focus moves off both inputs before the request starts.
      phoneInput.clearEditFocus();
      verifyInput.clearEditFocus();
      sendVerifyText.requestFocus();
      sendCodeIfValid();
    } else if (id == R.id.user_phone_login_tx) {
      // 如果手机号码未输入完成，验证码未输入完成的话，不做任何动作
      if (!phoneComplete || !codeComplete) {
        return;
      }
      phoneInput.clearEditFocus();
      verifyInput.clearEditFocus();
      // Reads the current text again because submitBind validates the number itself; the watchers
      // only checked lengths.
      phoneNumber = phoneInput.getText();
      submitBind(phoneNumber, verifyInput.getText());
    }
  }

  /**
   * lastSendTime is stamped before the request, so the 60 s window also applies when the send
   * fails. sendCodeError is cleared so that a message from an earlier failure is not shown again.
   */
  private void sendVerifyCode(final String phone) {
    lastSendTime = System.currentTimeMillis();
    sendCodeError = null;

    showLoadingDialog(getString(R.string.kg_user_phone_captcha_send_tip));
    // Success requires both isSuccess and an integer ret of 1 under data. An unparseable body
    // leaves jsonObject null and sendCodeError unset, so the error handler falls back to the
    // generic failure tip.
    bindApi.sendVerifyCode(phone, TAG, new StringCallback() {
      @Override
      public void onFailure(NetException e) {
        if (isFinishing()) {
          return;
        }
        if (DebugLog.isDebug()) {
          DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e);
        }
        handler.sendEmptyMessage(MSG_COUNTDOWN_ERROR);
      }

      @Override
      public void onSuccess(NetResponse<String> response) {
        if (isFinishing()) {
          return;
        }
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(response.getBody());
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (DebugLog.isDebug()) {
          DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
        }
        if (null != jsonObject) {
          if (bindApi.isSuccess(jsonObject)
                  && jsonObject.optJSONObject("data").optInt("ret") == 1) {
            handler.sendEmptyMessage(MSG_COUNTDOWN_START);
            return;
          } else if ("U0022".equals(jsonObject.optString("code"))) {
            sendCodeError = getString(R.string.kg_user_phone_captcha_send_multiple_tip_3);
          } else {
            sendCodeError = bindApi.extractMessage(jsonObject);
          }
        }
        handler.sendEmptyMessage(MSG_COUNTDOWN_ERROR);
      }
    });
  }


  /**
   * Sets the error flags directly. For example, after an invalid 11-digit number the phone tip
   * stays visible until the next edit, when phoneWatcher sees a length of 11 or less with the flag
   * set and hides it.
   */
  private void submitBind(final String phone, String verifyCode) {

    if (!PasswordValidator.isValidPhone(phone)) {
      phoneErrorShown = true;
      phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
      return;
    }
    if (!PasswordValidator.isValidPin(verifyCode)) {
      verifyErrorShown = true;
      verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
      verifyLayout.setActivated(false);
      return;
    }


    showLoadingDialog(loadingText);
    // Failure outcomes are distinguished by message obj. A transport error or a ret other than "1"
    // posts MSG_BIND_FAILURE with no obj, while a refusal from the server carries its extracted
    // message.
    bindApi.resetPassword(phone, verifyCode, TAG, new StringCallback() {
      @Override
      public void onFailure(NetException e) {
        if (isFinishing()) {
          return;
        }
        if(DebugLog.isDebug()){
          DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e);
        }
        handler.sendEmptyMessage(MSG_BIND_FAILURE);
        // trackAccountChange gets 1 as its third argument on every failure path here and 0 on the
        // success path.
        StatisticsHelper.trackAccountChange(4, phone, 1, e.getMessage());
      }

      @Override
      public void onSuccess(NetResponse<String> response) {
        if (isFinishing()) {
          return;
        }
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(response.getBody());
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (DebugLog.isDebug()) {
          DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
        }
        if (null != jsonObject) {
          try {
            if (!bindApi.isSuccess(jsonObject)) {
              String msg = bindApi.extractMessage(jsonObject);
              Message m = handler.obtainMessage();
              m.what = MSG_BIND_FAILURE;
              m.obj = msg;
              handler.sendMessage(m);
              StatisticsHelper.trackAccountChange(4, phone, 1, msg);
              return;
            }
            // getJSONObject and getString throw when data or ret is missing; the catch records
            // that and falls through to the plain failure message.
            JSONObject data = jsonObject.getJSONObject("data");
            String ret = data.getString("ret");
            if (TextUtils.equals("1", ret)) {
              Message msg = Message.obtain();
              msg.what = MSG_BIND_SUCCESS;
              // The phone number travels in obj to handleMessageImpl, which puts it into the
              // result intent.
              msg.obj = phone;
              handler.sendMessage(msg);
              StatisticsHelper.trackAccountChange(4, phone, 0, "");
              return;
            }
          } catch (Exception e) {
            StatisticsHelper.trackAccountChange(4, phone, 1, e.getMessage());
          }
        }
        handler.sendEmptyMessage(MSG_BIND_FAILURE);
      }
    });
  }

  /**
   * Static with a weak reference, so pending delayed tick messages do not keep a destroyed
   * activity reachable. Messages that arrive after it is collected are dropped.
   */
  public static class ActivityHandler extends Handler {
    private WeakReference<UserBindPhoneDialogActivity> activityRef;
    public ActivityHandler(UserBindPhoneDialogActivity activity){
      activityRef = new WeakReference<>(activity);
    }
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      UserBindPhoneDialogActivity activity = activityRef.get();
      if(activity!=null){
        activity.handleMessageImpl(msg);
      }
    }
  }

  /**
   * Countdown trace: START shows "(59s)", and each tick one second later decrements and shows the
   * value down to "(0s)". The next tick sees 0 and restores the label, which is about 60 s after
   * the start and matches the lastSendTime window. The send text stays clickable meanwhile; only
   * that window blocks a resend.
   */
  public void handleMessageImpl(Message msg) {
    if (isFinishing()) {
      return;
    }
    switch (msg.what) {
      case MSG_COUNTDOWN_START:
        countdown = 59;
        sendVerifyText.setTextColor(ContextCompat.getColor(this, R.color.poly_v2_text_color_sub));
        sendVerifyText.setText("(" + countdown + "s)");
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
        dismissDialog();
        break;
      case MSG_COUNTDOWN_TICK:
        if (countdown > 0) {
          countdown--;
          sendVerifyText.setTextColor(ContextCompat.getColor(this, R.color.poly_v2_text_color_sub));
          sendVerifyText.setText("(" + countdown + "s)");
          handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
        } else {
          sendVerifyText.setTextColor(ContextCompat.getColor(this, R.color.black));
          sendVerifyText.setText(getString(R.string.kg_user_phone_send_verify));
        }
        break;
      // A failed send runs the same countdown as a successful one. The toast then reports lost
      // network first, else the server text, else the generic tip.
      case MSG_COUNTDOWN_ERROR:
        countdown = 59;
        sendVerifyText.setTextColor(ContextCompat.getColor(this, R.color.poly_v2_text_color_sub));
        sendVerifyText.setText("(" + countdown + "s)");
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);

        dismissDialog();

        if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
          PromptHolder.getInstance().showToast(AppContext.getContext(), getString(R.string.kg_common_network_error));
          break;
        }
        // sendCodeError holds the refusal text of the current send; when it is empty the generic
        // send-failure tip is used.
        if (TextUtils.isEmpty(sendCodeError)) {
          PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_user_phone_captcha_send_fail_tip);
        } else {
          PromptHolder.getInstance().showToast(AppContext.getContext(), sendCodeError);
        }
        break;
      // The result intent is set only when obj is a String, but the activity finishes in either
      // case.
      case MSG_BIND_SUCCESS:
        dismissDialog();
        final Object o1 = msg.obj;
        if (o1 != null && o1 instanceof String) {
          Intent intent = new Intent();
          intent.putExtra(TAG, (String) msg.obj);
          setResult(RESULT_OK, intent);
        }
        finish();
        break;
      // A server message is shown on the phone input. Without one, the code error is shown unless
      // it is already visible, and it is hidden again by verifyWatcher once the length is 4 or
      // less.
      case MSG_BIND_FAILURE:
        dismissDialog();
        if(!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
          PromptHolder.getInstance().showToast(AppContext.getContext(), getString(R.string.kg_common_network_error));
          break;
        }
        final Object o = msg.obj;
        if (o != null && o instanceof String ) {
          phoneInput.setError((String) o);
        } else if (!verifyErrorShown) {
          verifyErrorShown = true;
          verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
          verifyLayout.setActivated(false);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Empty because the listener interface requires these methods; the helper's own layout
   * adjustment does the work.
   */
  @Override
  public void onSoftKeyboardOpened(int keyboardSize) {

  }

  @Override
  public void onSoftKeyboardClosed() {

  }

  /**
   * Back also returns RESULT_OK but with no intent, so only the TAG extra set on success tells a
   * caller that a bind happened.
   */
  @Override
  public void onBackPressed() {
    setResult(RESULT_OK);
    finish();
  }
}
