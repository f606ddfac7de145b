package com.yixia.videoeditor.user.setting.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.util.TimeUtil;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.bridge.login.LoginRouterService;
import com.yixia.mpuser.R;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.user.setting.ui.api.ProfileApi;
import com.yixia.videoeditor.user.setting.ui.helper.AvatarUploader;
import com.yixia.videoeditor.user.setting.ui.helper.NetworkErrorTips;
import com.yixia.videoeditor.user.setting.ui.helper.ProfileHelper;
import com.yixia.videoeditor.user.setting.ui.view.TimePickerView;
import com.yixia.videoeditor.user.setting.ui.view.WheelView3d.AddressPicker;
import com.yixia.widget.toast.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edit-profile screen, also used for completing a profile after registration or a third-party
 * login as set by the intent extras; edits are sent to the server before they reach the local
 * user.
 */
public class ProfileModifyActivity extends BaseTitleBarActivity implements View.OnClickListener, UserManager.UserInfoChangeListener, AvatarUploader.UserInfoListener {

    private ProgressDialog progressDialog = null;// 网络访问弹出提示框

    private LinearLayout extraLayout;

    // 返回、完成修改按钮
    public TextView backButton, completeButton;
    public TextView titleText;
    public ImageView titleRightIcon;

    private MpImageView headerIcon;
    private RelativeLayout avatarLayout;
    private TextView avatarText;

    private CheckedTextView boyCheck, girlCheck;
    private EditText nameEdit, signEdit;
    private TextView birthdayView, addressView;


    private RelativeLayout addressLayout, birthdayLayout;


    private boolean infoChanged = false;
    private boolean avatarChanged = false;

    private int maxNameLength = 30;
    private int minNameLength = 4;

    private ApiService apiClient;

    private Bitmap cachedBitmap = null;

    private int signGravity = Gravity.LEFT;

    public AvatarUploader avatarHelper;
    public boolean isRegister = false;
    private boolean isThridParty = false;// 是否是第三方登陆
    private ProfileApi apiService;

    private RelativeLayout phoneLayout;
    private TextView phoneView;

    private LinearLayout talentLayout;
    private TextView talentView;
    private TextView talentDescView;

    private TextView regTimeView;

    private String nick;//昵称
    private String desc;//签名
    private String area;//地点
    private String birthday;//生日

    @Override
    protected int getLayoutId() {
        return R.layout.profile_modify2;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mpuser_include_title;
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras must be read before initView, which picks the title from isRegister.
        isRegister = getIntent().getBooleanExtra("isRegisterProfile", false);
        isThridParty = getIntent().getBooleanExtra("isThridParty", false);
        avatarHelper = new AvatarUploader(this);
        ProfileHelper.init(this);
        // Views must exist before bindListeners attaches click handlers to them.
        initView();
        bindListeners();
        progressDialog = new ProgressDialog(this);
        // Registration mode hides the extra section and the birthday row, and saveProfile does not
        // require a birthday in that mode.
        if (isRegister) {
            progressDialog.setMessage("完善个人资料");
            extraLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
        } else {
            progressDialog.setMessage(getResources().getText(R.string.edit_profile));
            extraLayout.setVisibility(View.VISIBLE);
            birthdayLayout.setVisibility(View.VISIBLE);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        avatarHelper.setListener(this);

        // Registered here and removed in onDestroy so the singleton does not keep this activity
        // after it closes.
        UserManager.getInstance().addListener((UserManager.UserInfoChangeListener) this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugUtil.log("MM", "onActivityResult requestCode=" + requestCode + "，resultCode=" + resultCode);
        // Cancelled picks and results without data are ignored.
        if (resultCode == RESULT_CANCELED || data == null) {
        } else {
            avatarHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initView() {
        extraLayout = (LinearLayout) findViewById(R.id.ll_extra);

        backButton = (TextView) findViewById(R.id.titleLeft);
        titleRightIcon = (ImageView) findViewById(R.id.titleRight);
        completeButton = (TextView) findViewById(R.id.titleRightTextView);
        completeButton.setTextColor(getResources().getColor(R.color.color_23232b));
        Drawable drawable = getResources().getDrawable(R.drawable.mpuser_title_back_left_selector);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        backButton.setCompoundDrawables(drawable, null, null, null);

        titleText = (TextView) findViewById(R.id.titleText);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // During registration back leads into the login flow instead of simply closing
                // this screen.
                if (isRegister) {
                    new YxRouter().createRouterService(ProfileModifyActivity.this, LoginRouterService.class).goToMain(true);
                } else {
                    finish();
                }
            }
        });

        if (isRegister) {
            titleText.setText("完善个人资料");
        } else {
            titleText.setText(R.string.modify_title);
        }

        completeButton.setVisibility(View.VISIBLE);
        completeButton.setText(R.string.complete);
        //昵称
        nameEdit = (EditText) findViewById(R.id.tv_username);

        //签名
        signEdit = (EditText) findViewById(R.id.edt_sign);
        signEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotEmpty(s.toString().trim())) {
                    if (signGravity != Gravity.LEFT) {
                        signGravity = Gravity.LEFT;
                        signEdit.setGravity(signGravity);
                    }
                } else {
                    if (signGravity != Gravity.RIGHT) {
                        signGravity = Gravity.RIGHT;
                        signEdit.setGravity(signGravity);
                    }
                }
            }
        });
        signEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the Enter action as handled so it is not passed on.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        //头像
        headerIcon = (MpImageView) findViewById(R.id.icon_header);
        avatarLayout = (RelativeLayout) findViewById(R.id.profile_ico_layout);
        avatarText = (TextView) findViewById(R.id.profile_icon);
        if (StringUtils.isNotEmpty(UserManager.getInstance().getUser().getAvatar())) {
            ErrorReporter.loadImage(headerIcon, Uri.parse(UserManager.getInstance().getUser().getAvatar()));
        } else {
            ErrorReporter.loadImage(headerIcon, Uri.parse("res:///" + R.drawable.mpuser_head_72));
        }

        //性别
        boyCheck = (CheckedTextView) findViewById(R.id.boy_checktv);
        girlCheck = (CheckedTextView) findViewById(R.id.girl_checktv);

        nameEdit.setText(UserManager.getInstance().getUser().getNick());
        Editable etext = nameEdit.getText();
        Selection.setSelection(etext, etext.length());
        if (StringUtils.isNotEmpty(UserManager.getInstance().getUser().getNick())) {
            // With 15 or more characters the cursor is placed at 15, which is where 15 two-unit
            // characters reach the 30-unit name limit.
            if (UserManager.getInstance().getUser().getNick().length() >= 15) {
                nameEdit.setSelection(15);
            } else {
                nameEdit.setSelection(UserManager.getInstance().getUser().getNick().length());
            }
        }

        signEdit.setText(UserManager.getInstance().getUser().getDesc());

        // Gender 0 checks the girl box and any other value checks the boy box; saving sends 1 for
        // boy and 0 for girl.
        if (UserManager.getInstance().getUser().getGender() == 0) {
            girlCheck.setChecked(true);
            boyCheck.setChecked(false);
        } else {
            boyCheck.setChecked(true);
            girlCheck.setChecked(false);
        }

        //地点
        addressView = (TextView) findViewById(R.id.tv_address);
        birthdayLayout = (RelativeLayout) findViewById(R.id.profile_birthday_layout);
        addressLayout = (RelativeLayout) findViewById(R.id.profile_address_layout);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        birthdayLayout = (RelativeLayout) findViewById(R.id.profile_birthday_layout);

        if (UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getArea())) {
            String area = UserManager.getInstance().getUser().getArea();
            addressView.setText(area);
        } else {
            addressView.setHint(getString(R.string.userinfo_location));
        }

        String birthday = UserManager.getInstance().getUser().getBirthday();
        if (birthday != null && StringUtils.isNotEmpty(birthday.trim())) {
            this.birthday = birthday;
            birthdayView.setText(birthday);
        } else {
            birthdayView.setHint(getResources().getString(R.string.regist_get_word));
        }

        talentLayout = (LinearLayout) findViewById(R.id.profile_talent_layout);
        regTimeView = (TextView) findViewById(R.id.reg_time);
        regTimeView.setText(formatDate(UserManager.getInstance().getUser().getCreated_at()));
        talentDescView = (TextView) findViewById(R.id.talent_desc);
        talentView = (TextView) findViewById(R.id.talent_tv);
        hideTalent(talentView);


        phoneLayout = (RelativeLayout) findViewById(R.id.profile_phone_layout);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        phoneLayout.setOnClickListener(this);

        phoneView.setText(UserManager.getInstance().getUser().getPhone());

        String phone = UserManager.getInstance().getUser().getPhone();
        if (StringUtils.isNotEmpty(phone) && isValidPhone(phone)) {
            // Masks the middle digits of an 11-digit number, e.g. "13812345678" shows as "138 ****
            // 5678".
            phone = phone.substring(0, phone.length() - 8) + " **** " + phone.substring(phone.length() - 4);
            phoneView.setText(phone);
        }

        // Checks the unmasked value, so this text appears only when no phone is stored at all.
        if (StringUtils.isEmpty(phone)) {
            phoneView.setText("未绑定手机号");
        }

    }

    private void hideTalent(TextView talentView) {
        talentLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        headerIcon.setOnClickListener(this);
        avatarText.setOnClickListener(this);
        boyCheck.setOnClickListener(this);
        girlCheck.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        talentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        int id = v.getId();
        if (id == R.id.profile_icon || id == R.id.icon_header) {
            this.avatarHelper.pickAvatar(0);
        } else if (id == R.id.boy_checktv) {
            boyCheck.setChecked(true);
            girlCheck.setChecked(false);
        } else if (id == R.id.girl_checktv) {
            girlCheck.setChecked(true);
            boyCheck.setChecked(false);
        } else if (id == R.id.titleRightTextView) {
            // A third-party login always goes through saveProfile; otherwise with no field and no
            // avatar change the screen just closes.
            infoChanged = hasInfoChanged();
            if (isThridParty) {
                saveProfile();
            } else if (!infoChanged && !avatarChanged) {
                finish();
            } else {
                saveProfile();
            }
        } else if (id == R.id.profile_address_layout) {
            AddressPicker.getInstance().show(this, addressView);
        } else if (id == R.id.profile_birthday_layout) {
            showBirthdayPicker();
        } else if (id == R.id.profile_talent_layout) {
            openTalentPage();
        } else if (id == R.id.profile_phone_layout) {
            LoginRouterService loginRouterService = new YxRouter().createRouterService(ProfileModifyActivity.this, LoginRouterService.class);
            // A bound phone opens the router in mode 2 and an unbound one in mode 0.
            if (StringUtils.isNotEmpty(UserManager.getInstance().getUser().getPhone())) {
                BindPhoneInputInfo inputInfo = new BindPhoneInputInfo();
                inputInfo.setPhone(UserManager.getInstance().getUser().getPhone());
                loginRouterService.startLoginPage(2, inputInfo);
            } else {
                loginRouterService.startLoginPage(0, null);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 保存个人资料
    public void saveProfile() {
        // Network is checked before any field is read, so nothing is validated or sent while
        // offline.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkErrorTips.show();
            return;
        }
        nick = nameEdit.getText().toString().trim();
        desc = signEdit.getText().toString().trim();
        area = addressView.getText().toString().trim();

        // The field is copied only when it has text, so an empty view keeps the value set from the
        // saved profile or the picker.
        if (StringUtils.isNotEmpty(birthdayView.getText().toString().trim())) {
            birthday = birthdayView.getText().toString().trim();
        }
        if (StringUtils.isEmpty(nick)) {
            nameEdit.requestFocus();
            ToastUtil.show("姓名不能为空");
            return;
        }
        int nameLen = getDisplayLength(nick.trim());
        // Limits are in display units from getDisplayLength, so a name needs at least two Chinese
        // characters or four Latin ones and allows at most 15 Chinese characters or 30 Latin ones.
        if (nameLen < minNameLength || nameLen > maxNameLength) {
            ToastUtil.show(R.string.change_name_error_invaild_char);
            return;
        }

        // Allows only CJK ideographs, Latin letters, digits, hyphen, underscore and whitespace;
        // both this check and the length check show the same message.
        if (nick.length() != 0 && !StringUtils.isMatch(false, "^[\\u4e00-\\u9fa5A-Za-z0-9\\-\\_\\s]*$", nick)) {
            ToastUtil.show(R.string.change_name_error_invaild_char);
            return;
        }

        // Birthday is required only outside registration, matching the birthday row being hidden
        // in registration mode.
        if (!isRegister && StringUtils.isEmpty(birthday)) {
            ToastUtil.show(R.string.regist_select_birthday);
            return;
        }

        progressDialog.show();

        if (isThridParty) {
            // Applied after validation, so the required-birthday check still sees the picked value
            // but the server receives this fixed date for third-party logins.
            birthday = "1900-01-01";
        }
        updateProfile(nick, boyCheck.isChecked() ? 1 : 0, desc, area, birthday);
    }

    // 中文等全角字符按 2 计，其余按 1 计
    public int getDisplayLength(String sequence) {
        int len = 0;
        for (int i = 0; i < sequence.length(); i++) {
            String substring = sequence.substring(i, i + 1);
            if (substring.matches("[\u0391-\uFFE5]")) {
                len += 2;
            } else {
                len++;
            }
        }
        return len;
    }

    /**
     * 更新用户信息
     */
    protected void updateProfile(final String nick, final int gender, final String desc, final String area, final String birthday) {
        // A third-party login always sends the profile, even when nothing was edited; otherwise
        // the info request goes out only when a field changed, and a changed avatar alone takes
        // the upload-only branch.
        if (infoChanged || isThridParty) {
            Log.e("MM", "如果修改了基本信息");
            apiClient = ApiManager.getInstance();
            apiService = apiClient.create(ProfileApi.class);

            final RequestCallback callback = new RequestCallback<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (progressDialog != null) progressDialog.show();
                }

                @Override
                public void onComplete(String o) throws Exception {
                    handleSuccess(o);
                }

                public void handleSuccess(String o) throws Exception {
                    if (isFinishing()) {
                        return;
                    }
                    Log.e("MM", "修改用户信息成功");
                    // The avatar upload starts only after the server has accepted the profile
                    // fields, so a rejected profile never uploads the picture.
                    if (avatarChanged && (avatarHelper.avatarUri != null && StringUtils.isNotEmpty(avatarHelper.avatarUri.getPath()))) {
                        Log.e("MM", "修改了头像，并且可以上传头像");
                        new AsyncTask<Void, Void, Boolean>() {

                            String avatarUrl = null;

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                avatarHelper.sourceBitmap = BitmapFactory.decodeFile(avatarHelper.avatarUri.getPath());
                                if (avatarHelper.sourceBitmap != null && !avatarHelper.sourceBitmap.isRecycled()) {
                                    // Scales to a fixed 480x480 without filtering, so a non-square
                                    // picture is stretched before processImage runs on it.
                                    Bitmap resize = Bitmap.createScaledBitmap(avatarHelper.sourceBitmap, 480, 480, false);
                                    resize = avatarHelper.createRoundBitmap(avatarHelper.avatarUri, resize);
                                    if (resize != null) {
                                        avatarUrl = AvatarUploader.uploadAvatar(resize, UserManager.getInstance().getToken(), "https://i.videoapp.example/1/user/modify_icon.json");
                                        DebugUtil.log("uploadIcon " + avatarUrl);
                                        if (StringUtils.isNotEmpty(avatarUrl)) {
                                            // The new avatar URL is saved to the stored user here
                                            // on the background thread, before onPostExecute runs
                                            // and whether or not the activity is still open.
                                            UserManager.getInstance().getUser().setAvatar(avatarUrl);
                                            UserManager.getInstance().saveUser(UserManager.getInstance().getUser());
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    } else {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);

                                // Each result handler returns early once the activity is
                                // finishing, so no dialog, toast or navigation is touched after
                                // the screen closes.
                                if (isFinishing()) {
                                    return;
                                }
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (aBoolean) {
                                    hideKeyboard();
                                    Log.e("MM", "aBoolean");
                                    // In this branch the edited fields reach the local user only
                                    // when the avatar upload also succeeds; on an upload failure
                                    // only the error toast is shown.
                                    UserManager.getInstance().getUser().setNick(nick);
                                    UserManager.getInstance().getUser().setGender(gender);
                                    UserManager.getInstance().getUser().setDesc(desc);
                                    UserManager.getInstance().getUser().setArea(area);
                                    UserManager.getInstance().getUser().setBirthday(birthday);
                                    UserManager.getInstance().saveUser(UserManager.getInstance().getUser());
                                    ToastUtil.show(getString(R.string.operation_success));
                                    sendBroadcast(new Intent("com.yixia.videoeditor.broadcast.activity.profile.suc"));
                                    if (isThridParty) {
                                        new YxRouter().createRouterService(ProfileModifyActivity.this, LoginRouterService.class).goToMain(true);
                                    } else {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } else {
                                    ToastUtil.show(getString(R.string.operation_error));
                                }
                            }
                        }.execute();
                    } else {
                        if (isFinishing()) {
                            return;
                        }

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        UserManager.getInstance().getUser().setNick(nick);
                        UserManager.getInstance().getUser().setGender(gender);
                        UserManager.getInstance().getUser().setDesc(desc);
                        UserManager.getInstance().getUser().setArea(area);
                        UserManager.getInstance().getUser().setBirthday(birthday);
                        UserManager.getInstance().saveUser(UserManager.getInstance().getUser());
                        hideKeyboard();
                        ToastUtil.show(getString(R.string.operation_success));
                        if (isThridParty) {
                            new YxRouter().createRouterService(ProfileModifyActivity.this, LoginRouterService.class).goToMain(true);
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    if (isFinishing()) {
                        return;
                    }
                    if (progressDialog != null) progressDialog.dismiss();
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        ToastUtil.show(exception.getMsg());
                    } else {
                        ToastUtil.show(getString(R.string.operation_error));
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (isFinishing()) {
                        return;
                    }
                    if (progressDialog != null) progressDialog.dismiss();
                }
            };
            apiService.updateUserInfo(nick, desc, gender, area, birthday).subscribe(callback);
        } else if (avatarChanged) {
            Log.e("MM", "修改了头像2");
            if (avatarChanged && (avatarHelper.avatarUri != null && StringUtils.isNotEmpty(avatarHelper.avatarUri.getPath()))) {
                Log.e("MM", "修改了头像，并且可以上传头像");
                new AsyncTask<Void, Void, Boolean>() {

                    String avatarUrl = null;

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        avatarHelper.sourceBitmap = BitmapFactory.decodeFile(avatarHelper.avatarUri.getPath());
                        if (avatarHelper.sourceBitmap != null && !avatarHelper.sourceBitmap.isRecycled()) {
                            Bitmap resize = Bitmap.createScaledBitmap(avatarHelper.sourceBitmap, 480, 480, false);
                            resize = avatarHelper.createRoundBitmap(avatarHelper.avatarUri, resize);
                            if (resize != null) {
                                avatarUrl = AvatarUploader.uploadAvatar(resize, UserManager.getInstance().getToken(), "https://i.videoapp.example/1/user/modify_icon.json");
                                DebugUtil.log("uploadIcon " + avatarUrl);
                                if (StringUtils.isNotEmpty(avatarUrl)) {
                                    UserManager.getInstance().getUser().setAvatar(avatarUrl);
                                    UserManager.getInstance().saveUser(UserManager.getInstance().getUser());
                                    return true;
                                } else {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);

                        if (isFinishing()) {
                            return;
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (aBoolean) {
                            hideKeyboard();
                            ToastUtil.show(getString(R.string.operation_success));
                            sendBroadcast(new Intent("com.yixia.videoeditor.broadcast.activity.profile.suc"));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.show(getString(R.string.operation_error));
                        }
                    }
                }.execute();
            }

        }
    }


    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // For a third-party login, leaving this screen also opens the login flow after the default
        // back handling.
        if (isThridParty) {
            new YxRouter().createRouterService(ProfileModifyActivity.this, LoginRouterService.class).goToMain(true);
        }
    }

    private boolean hasInfoChanged() {
        int gender = boyCheck.isChecked() ? 1 : 0;
        // Compares the raw, untrimmed text against the stored values, while saveProfile sends
        // trimmed text, so adding only trailing spaces still counts as a change.
        return !StringUtils.isEqual(UserManager.getInstance().getUser().getNick(), nameEdit.getText().toString()) ||
                !StringUtils.isEqual(UserManager.getInstance().getUser().getDesc(), signEdit.getText().toString()) ||
                UserManager.getInstance().getUser().getGender() != gender ||
                !StringUtils.isEqual(UserManager.getInstance().getUser().getArea(), addressView.getText().toString()) ||
                !StringUtils.isEqual(UserManager.getInstance().getUser().getBirthday(), birthdayView.getText().toString());
    }

    @Override
    public void onDestroy() {
        // Recycles the decoded avatar only when it is a separate bitmap from cachedBitmap and has
        // not already been recycled.
        if (cachedBitmap != null && avatarHelper.sourceBitmap != null &&
                !avatarHelper.sourceBitmap.equals(cachedBitmap) && !avatarHelper.sourceBitmap.isRecycled()) {
            avatarHelper.sourceBitmap.recycle();
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            // Dismissed and cleared before the window goes away so the dialog is not left attached
            // to a destroyed activity.
            progressDialog = null;
        }
        super.onDestroy();
        UserManager.getInstance().removeListener(this);
    }


    private void showBirthdayPicker() {
        Calendar selectedDate = Calendar.getInstance();
        int[] dates = TimeUtil.parseDate(birthday);
        if (dates != null) {
            int month = 0;
            // The parsed month is 1-based and Calendar months are 0-based, so "1990-05-20" becomes
            // set(1990, 4, 20); a month of 0 stays at January.
            if (dates[1] > 0) {
                month = dates[1] - 1;
            }
            selectedDate.set(dates[0], month, dates[2]);
        } else {
            // With no stored or parsable birthday the picker opens on 1 January 1995.
            selectedDate.set(1995, 0, 1);
        }
        TimePickerView pickerView = new TimePickerView.TimePickerBuilder(this, new TimePickerView.TimePickerListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Stores the picked date in the same "yyyy-MM-dd" form that saveProfile sends and
                // that TimeUtil.parseDate reads back.
                birthday = TimeUtil.format(date, "yyyy-MM-dd");
                birthdayView.setText(birthday);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setTitleColor(getResources().getColor(R.color.pickerview_topbar_title))
                .setSubmitColor(getResources().getColor(R.color.pickerview_topbar_title))
                .build();
        pickerView.setDate(selectedDate);
        pickerView.show();
    }


    private void openTalentPage() {
        if (UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty("VYbA-pQYJbXXpqqZIW6t8066rGUEyCW7")) {
            TalentPage talentPage = new TalentPage();
            Bundle bundle = new Bundle();
            bundle.putString("url", getString(R.string.certificate_miaopai_talent_url_new, UserManager.getInstance().getUser().getToken()));
            bundle.putBoolean("needShare", false);
            bundle.putBoolean("needRefresh", true);
            talentPage.setArguments(bundle);
            start(talentPage);
        }
    }

    @Override
    public void onAvatarSelected(String filePath) {
        avatarChanged = true;
        ErrorReporter.loadImage(headerIcon, ErrorReporter.parseUri(filePath));
    }

    protected boolean isValidPhone(String phone) {
        // Accepts an optional "+86" or "86" prefix followed by a 1 and ten more digits, eleven
        // digits in all.
        Pattern p = Pattern.compile("^((\\+86)|(86))?[1]\\d{10}$");
        Matcher m = p.matcher(phone);
        return m.find();
    }

    @Override
    public void onUserInfoChanged(POUser user) {
        String phone = UserManager.getInstance().getUser().getPhone();
        if (StringUtils.isNotEmpty(phone) && isValidPhone(phone)) {
            phone = phone.substring(0, phone.length() - 8) + "****" + phone.substring(phone.length() - 4);
            phoneView.setText(phone);
        }
    }

    private String formatDate(long created_at) {
        String date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // created_at is in seconds since the epoch and is shown as a date in the device time zone.
        date = simpleDateFormat.format(created_at * 1000L);

        try {
            simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while an input method is active and a view in this window holds
        // focus.
        if (imm.isActive()) {
            View view = getWindow().getCurrentFocus();

            if (view != null && imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

}
