/*
 * Lets the user enter a phone number and an SMS code to bind the account's phone, or to change it.
 * bindMode, read from the router bundle, picks the labels and the network path each button takes.
 * Outside mode 2, sending a code goes through CaptchaSender, whose reqId callback asks
 * SendCaptchaPresenter to send; the next button submits through BindPhonePresenter, whose
 * bindCallback updates the stored user. In mode 2 the code comes from SendCaptchaNewPresenter, and
 * the next button calls loginApi.bindPhone directly; on success routerCallback opens the router's
 * bind-phone flow for request 256, and onActivityResult closes this screen when that flow returns
 * RESULT_OK.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.client.ServiceProvider;
import com.yixia.base.net.client.ServiceProviders;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.exception.ApiException;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.bridge.login.LoginRouter;
import com.yixia.mpuser.R;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.PhoneValidator;
import com.yixia.videoeditor.user.login.core.bind.BindPhonePresenter;
import com.yixia.videoeditor.user.login.core.captcha.SendCaptchaPresenter;
import com.yixia.videoeditor.user.login.core.captcha.SendCaptchaNewPresenter;
import com.yixia.videoeditor.user.login.core.captcha.SmsCodeReader;
import com.yixia.videoeditor.user.login.core.verify.CaptchaSender;
import com.yixia.videoeditor.user.login.core.verify.CaptchaSender.CaptchaListener;
import com.yixia.videoeditor.user.setting.ui.ProfileModifyActivity;
import com.yixia.widget.toast.ToastUtil;

/**
 * 绑定手机界面
 */
public class BindPhoneActivity extends BaseTitleBarActivity {

	private TextView tv_bindphone_tips;
	private TextView nextButton;
	private SendCaptchaTextView sendCaptchaButton;
	private EditText phoneInput;
	private EditText captchaInput;
	private TextView titleText;
	private SmsCodeReader smsCodeReader;

	// 绑定手机的模式；默认普通绑定
	private int bindMode = 0;
	private BindPhoneInputInfo bindInputInfo;
	private boolean firstLogin;

	private ServiceProvider httpClient;
	private LoginApi loginApi;

	private BindPhonePresenter bindPresenter;
	private ProgressDialog progressDialog;
	private SendCaptchaPresenter captchaPresenter;
    private SendCaptchaNewPresenter sendNewCaptchaPresenter;
    /**
     * Holds only the latest mode-2 verification request, so that a new click can cancel the
     * previous one.
     */
    private ApiRequest<String> pendingRequest;
	private CaptchaSender captchaSender;

	// 自动弹起键盘
	private Runnable showKeyboardTask = new Runnable() {
		@Override
		public void run() {
			// Skips the call when the phone field has not been bound.
			if (phoneInput != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(phoneInput, 0);
			}
		}
	};

	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: with a valid phone and captcha "123456", next is enabled; with "12345" (5
			// characters) it stays disabled.
			if (phoneInput != null && captchaInput != null) {
				String phone = phoneInput.getText().toString().trim();
				String captcha = captchaInput.getText().toString().trim();
				// While the countdown runs, the send button stays disabled, so typing cannot
				// re-enable it early.
				sendCaptchaButton.setEnabled(PhoneValidator.getInstance().isValid(phone) && !sendCaptchaButton.isCountingDown());
				if (PhoneValidator.getInstance().isValid(phone) && captcha.length() > 5) {
					nextButton.setEnabled(true);
					return;
				}
			}
			// Reached when either field is unbound, the phone is invalid or the captcha has fewer
			// than 6 characters.
			nextButton.setEnabled(false);
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderDividerState(View.GONE);

		// Without the bundle, the defaults stay: mode 0, no input info and firstLogin false.
		Bundle routerBundle = getIntent().getBundleExtra("RouterBundle");
		if (routerBundle != null) {
			bindMode = routerBundle.getInt("bindMode", 0);
			bindInputInfo = (BindPhoneInputInfo) routerBundle.getSerializable("phoneInputInfo");
			firstLogin = routerBundle.getBoolean("firstLogin", false);
		}
		// initService must run first, because every presenter is built with loginApi.
		initService();
		initPresenters();

		// The switch assumes the view fields were already bound by initView.
		switch (bindMode) {
		case 0:
			nextButton.setText("绑定");
			tv_bindphone_tips.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			break;

		case 1:
			tv_bindphone_tips.setVisibility(View.GONE);
			nextButton.setText("确定");
            titleText.setVisibility(View.VISIBLE);
			break;

		case 2:
			// 修改绑定手机预设
			phoneInput.setHint("旧的手机号");
			tv_bindphone_tips.setVisibility(View.GONE);
            titleText.setText("更换绑定手机号");
			nextButton.setText("下一步");
			titleText.setVisibility(View.VISIBLE);
			// Pre-fills the phone only when the caller passed a non-empty one.
			if (bindInputInfo != null) {
				String phone = bindInputInfo.getPhone();
				if (!StringUtils.isEmpty(phone)) {
					phoneInput.setText(phone);
				}
			}
			break;
		case 3:
			nextButton.setText("确定");
			tv_bindphone_tips.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			break;
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In mode 2 the click verifies the entered phone and code directly against
				// loginApi, and routerCallback handles the outcome.
				if (bindMode == 2) {
					// Cancels the earlier request, so only the newest verification reaches
					// routerCallback.
					if (pendingRequest != null) {
						pendingRequest.cancel();
					}
					pendingRequest = loginApi.bindPhone(getPhone2(), getCaptcha());
					pendingRequest.enqueue(routerCallback);
				} else {
					if (bindPresenter != null) {
						// This local phoneInput is a BindPhoneInputInfo, and it hides the EditText
						// field inside this block.
						BindPhoneInputInfo phoneInput = new BindPhoneInputInfo();
						phoneInput.setPhone(getPhone2());
						phoneInput.setCaptcha(getCaptcha());
						bindPresenter.bindPhone(phoneInput);
					}
				}
			}
		});
		sendCaptchaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    // Modes other than 2 first obtain a request id through captchaSender;
			    // captchaSenderCallback then sends the code. Mode 2 sends straight through the
			    // new-captcha presenter.
			    if (bindMode != 2) {
                    captchaSender.sendCaptcha(getPhone2());
                } else {
                    SendCaptchaNewInfo info = new SendCaptchaNewInfo();
                    info.setPhone(getPhone2());
                    sendNewCaptchaPresenter.sendCaptcha(info);
                }
			}
		});

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In mode 3, back ends the login flow through the router with true instead of just
				// leaving this screen.
				if (bindMode == 3) {
					new YxRouter().createRouterService(BindPhoneActivity.this, LoginRouter.class).finishLogin(true);
				} else {
					onBackPressed();
				}
			}
		});
	}

	private void initPresenters() {
		// The callbacks are field initializers, so they already exist when these constructors run.
		bindPresenter = new BindPhonePresenter(loginApi, this, bindCallback);
		captchaPresenter = new SendCaptchaPresenter(loginApi, this, captchaCallback);
        sendNewCaptchaPresenter = new SendCaptchaNewPresenter(loginApi, this, newCaptchaCallback);
		captchaSender = new CaptchaSender(this);
		captchaSender.setListener(captchaSenderCallback);
		// Only mode 1 hands the caller's input info to the bind presenter.
		if (bindMode == 1 && bindInputInfo != null) {
			bindPresenter.setBindInfo(bindInputInfo);
		}

		// Each received code replaces the captcha field's text, which in turn fires inputWatcher.
		smsCodeReader = new SmsCodeReader(this);
		smsCodeReader.setListener(new SmsCodeReader.SmsCodeListener() {
			@Override
			public void onCodeReceived(String msg) {
				if (captchaInput != null) {
					captchaInput.setText(msg);
				}
			}
		});
	}

	private void initService() {
		httpClient = ServiceProviders.get();
		loginApi = httpClient.create(LoginApi.class);
	}

	@Override
	protected int getTitleBarId() {
		return R.layout.mpuser_activity_bindphone_title_bar;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mpuser_activity_bindphone;
	}

	@Override
	protected void initView() {
		tv_bindphone_tips = (TextView) findViewById(R.id.tv_bindphone_tips);
		nextButton = (TextView) findViewById(R.id.tv_next_step);
		sendCaptchaButton = (SendCaptchaTextView) findViewById(R.id.send_captcha);
		captchaInput = (EditText) findViewById(R.id.captcha);
		phoneInput = (EditText) findViewById(R.id.edit_phone);
		captchaInput.addTextChangedListener(inputWatcher);
		phoneInput.addTextChangedListener(inputWatcher);
		titleText = (TextView)findViewById(R.id.tv_bindphone_title);

		showKeyboardDelayed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the HTTP provider and the SMS reader; the null checks cover a destroy that
		// happens before they were created.
		if (httpClient != null) {
			httpClient.release();
		}
		if (smsCodeReader != null) {
			smsCodeReader.release();
		}
	}

	/**
	 * Every request on this screen reads the phone and the code through these trimming getters.
	 */
	public String getPhone2() {
		return phoneInput.getText().toString().trim();
	}

    public String getCaptcha(){
        return captchaInput.getText().toString().trim();
    }

	protected void showProgress() {
		// The dialog is not shown once the activity is finishing.
		if (progressDialog != null && !isFinishing()) {
			progressDialog.show();
		}
	}

	protected void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

    public void notifyLoginListeners(int type, POUser user) {
        // Returns early on a null or empty list. Otherwise it calls onUserInfoChanged with the
        // user on each registered listener, in order.
        if (UserManager.getInstance().listeners == null || UserManager.getInstance().listeners.size() <= 0) {
            return;
        }
        for(int i=0;i<UserManager.getInstance().listeners.size();i++){
            UserManager.getInstance().listeners.get(i).onUserInfoChanged(user);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 256 is the request code that routerCallback registers. Only a RESULT_OK return in mode 2
		// closes this screen, which then reports RESULT_OK to its own caller.
		if (bindMode == 2 && requestCode == 256 && resultCode == RESULT_OK) {
			// 修改绑定手机成功页面退出
			setResult(RESULT_OK);
			finish();
		}
	}


	/**
	 * Only onReqIdReceived acts. It wraps the request id, the trimmed phone and type 0 in a
	 * SendCaptchaInfo for captchaPresenter.
	 */
	private CaptchaListener captchaSenderCallback = new CaptchaListener() {
		@Override
		public void onCaptchaStart() {

		}

		@Override
		public void onCaptchaEnd() {

		}

		@Override
		public void onReqIdReceived(String reqId) {
			if (captchaPresenter != null) {
				SendCaptchaInfo sendCaptchaInfo = new SendCaptchaInfo();
				sendCaptchaInfo.setReqid(reqId);
				sendCaptchaInfo.setPhone(getPhone2());
				sendCaptchaInfo.setType(0);
				captchaPresenter.sendCaptcha(sendCaptchaInfo);
			}
		}

		@Override
		public void onCaptchaError() {

		}
	};

    private ApiCallback<String> captchaCallback = new ApiCallback<String>() {
        @Override
        public void onComplete(String s) throws Exception {
            onCaptchaSent(s);
        }

        public void onCaptchaSent(String s) throws Exception {
            // Starting the countdown is what keeps inputWatcher from re-enabling the send button.
            sendCaptchaButton.startCountDown();
        }

        @Override
        public void onFailed(Throwable e) {
            super.onFailed(e);
            // Only an ApiException with a non-empty message is toasted and re-enables the send
            // button.
            if (e != null && e instanceof ApiException) {
                String errorMessage = ((ApiException) e).getMsg();
                if (StringUtils.isNotEmpty(errorMessage)) {
                    ToastUtil.show(((ApiException) e).getMsg());
                    sendCaptchaButton.setEnabled(true);
                }
            }
        }
    };
    private ApiCallback<String> newCaptchaCallback = new ApiCallback<String>() {
        @Override
        public void onComplete(String s) throws Exception {
            onNewCaptchaSent(s);

        }

        public void onNewCaptchaSent(String s) throws Exception {
            sendCaptchaButton.startCountDown();
        }

        @Override
        public void onFailed(Throwable e) {
            super.onFailed(e);
            if (e != null && e instanceof ApiException) {
                String errorMessage = ((ApiException) e).getMsg();
                if (StringUtils.isNotEmpty(errorMessage)) {
                    ToastUtil.show(errorMessage);
                    sendCaptchaButton.setEnabled(true);
                }
            }
        }
    };
    private ApiCallback<String> routerCallback = new ApiCallback<String>() {
        @Override
        public void onComplete(String s) throws Exception {
            onRouterResult(s);

        }

        public void onRouterResult(String s) throws Exception {
            // 验证界面操作成功，跳转到重新绑定界面
            LoginRouter loginRouter = new YxRouter().createRouterService(BindPhoneActivity.this, LoginRouter.class);
            BindPhoneInputInfo inputInfo = new BindPhoneInputInfo();
            inputInfo.setPhone(getPhone2());
            // Asks the router to open the bind-phone flow with 1 and the verified phone, expecting
            // a result under request code 256.
            RouterCall call = loginRouter.openBindPhone(1, inputInfo);
            call.needActForResult(RESULT_OK, 256);
            // A failure to open the next screen is swallowed, and the user stays here.
            try {
                call.go();
            } catch (Throwable e) {
                // 跳转失败时忽略
            }
        }

        @Override
        public void onFailed(Throwable e) {
            super.onFailed(e);
            if (e != null && e instanceof ApiException) {
                String errorMessage = ((ApiException) e).getMsg();
                if (StringUtils.isNotEmpty(errorMessage)) {
                    ToastUtil.show(((ApiException) e).getMsg());
                }
            }
        }
    };

    private ApiCallback<String> bindCallback = new ApiCallback<String>() {
        @Override
        public void onComplete(String s) throws Exception {
            onBindSuccess(s);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Both the success path and the failure path hide this dialog again.
            showProgress();
        }

        @Override
        public void onFailed(Throwable e) {
            // Hides the dialog first, then shows a long toast only for an ApiException with a
            // non-empty message.
            hideProgress();
            if (e != null && e instanceof ApiException) {
                String errorMessage = ((ApiException) e).getMsg();
                if (StringUtils.isNotEmpty(errorMessage)) {
                    ToastUtil.showLong(((ApiException) e).getMsg());
                }
            }
        }

        public void onBindSuccess(String s) throws Exception {
            hideProgress();
            // The phone comes from the presenter's bind info. The user is saved and made current,
            // and then the listeners are told.
            POUser currentUser = UserManager.getInstance().getUser();
            if (bindPresenter != null) {
                currentUser.setPhone(bindPresenter.getBindInfo().getPhone());
            }
            UserManager.getInstance().saveUser(currentUser);
            UserManager.getInstance().setCurrentUser(currentUser);
            notifyLoginListeners(5, currentUser);
            // In mode 3, a first login goes on to profile editing with isRegisterProfile and
            // isThridParty set to true; otherwise the login ends through the router. Every other
            // mode returns RESULT_OK to its caller.
            if (bindMode == 3) {
                if (firstLogin) {
                    Intent intent = new Intent(BindPhoneActivity.this, ProfileModifyActivity.class);
                    intent.putExtra("isRegisterProfile", true);
                    intent.putExtra("isThridParty", true);
                    startActivity(intent);
                    finish();
                } else {
                    new YxRouter().createRouterService(BindPhoneActivity.this, LoginRouter.class).finishLogin(true);
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

	protected void hideSoftKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input manager is active and some view holds focus.
		if (inputManager.isActive()) {
			View localView = this.getWindow().getCurrentFocus();
			if ((localView != null) && (inputManager != null))
				inputManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackPressedSupport() {
		super.onBackPressedSupport();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing always hides the keyboard, including the one popped up by showKeyboardTask.
		hideSoftKeyboard();
	}

	@Override
	protected boolean enableTitleScroll() {
		return false;
	}

	/**
	 * 延迟弹起键盘
	 */
	public void showKeyboardDelayed() {
		// Posts showKeyboardTask on the phone field to run 150 ms later. Nothing is posted if the
		// field is not bound yet.
		if (phoneInput != null) {
			phoneInput.postDelayed(showKeyboardTask, 150);
		}
	}

}
