/*
 * Shows the signed-in user's profile, read from the UserManager singleton, and lets the user edit
 * avatar, name, signature, gender, birthday and school, then validates the input and sends it to
 * the server. onCreate reads two launch flags (register mode and third-party) that change the
 * title, the visible sections and where the screen goes after saving. initView fills the widgets
 * from the stored user, and onClick sends taps to pickers, routers or save. save checks the input
 * and calls saveProfile, which either uploads only a new avatar or sends a profile request and
 * then maybe an avatar upload. After success it writes the new values back into the stored user,
 * persists it and posts a NearSchoolBean event. avatarChanged, set by the uploader callback, and
 * basicInfoChanged, computed at the tap, pick the path; onDestroy removes the user listener that
 * onCreate adds.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.account.UserManager;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.util.TimeUtil;
import com.yixia.bean.feed.daily.NearSchoolBean;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.bridge.login.LoginRouterService;
import com.yixia.mpuser.R;
import com.yixia.router.DailyNearSchoolRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.user.setting.ui.TalentPage;
import com.yixia.videoeditor.user.setting.ui.api.ProfileApi;
import com.yixia.videoeditor.user.setting.ui.helper.AvatarUploader;
import com.yixia.videoeditor.user.setting.ui.helper.NetworkErrorTips;
import com.yixia.videoeditor.user.setting.ui.helper.ProfileHelper;
import com.yixia.videoeditor.user.setting.ui.view.TimePickerView;
import com.yixia.videoeditor.user.setting.ui.view.WheelView3d.AddressPicker;
import com.yixia.widget.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人信息面板
 */
public class ProfileModifyActivity extends BaseTitleBarActivity implements OnClickListener, UserManager.UserInfoChangeListener, AvatarUploader.UserInfoListener {

    /**
     * Assigned in initView; onCreate then sets its text to the register-mode or edit-mode title.
     */
    public TextView titleText = null;
    private MpImageView headerImage = null;
    private TextView iconText = null;
    private CheckedTextView boyCheck = null;
    private CheckedTextView girlCheck = null;
    private EditText nameInput = null;
    private EditText signInput = null;
    /**
     * name, area and desc are trimmed snapshots taken from the widgets in save() and then passed
     * to saveProfile.
     */
    private String name;
    private String area;
    private String desc;

    /**
     * Created in onCreate, shown while a save runs and set to null in onDestroy, which is why
     * every async callback null-checks it before dismissing.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Holds the picked avatarUri and the decoded sourceBitmap, which the upload tasks in
     * saveProfile read and overwrite.
     */
    public AvatarUploader avatarUploader = null;
    /**
     * Recomputed by hasProfileChanged on each complete tap. When false, and the user is not
     * third-party, saveProfile skips the profile request and only uploads the avatar.
     */
    private boolean basicInfoChanged = false;
    /**
     * Set to true only in onAvatarSelected and never reset here, so once an avatar is picked every
     * later save tries to upload it.
     */
    private boolean avatarChanged = false;

    // 名称最少4个字符，最多30个字符
    private int maxNameLength = 30;
    /**
     * Both limits are checked against getByteLength, not String.length, so a Chinese character
     * counts as two. Two Chinese characters give 4 and pass; sixteen give 32 and fail the maximum.
     */
    private int minNameLength = 4;
    /**
     * Only read in onDestroy, where sourceBitmap is recycled only if this is non-null and a
     * different bitmap.
     */
    private Bitmap initialBitmap = null;
    /**
     * Seeded from the stored user only when non-blank and updated by the birthday picker. save()
     * then overwrites it with the text view's content, and an empty value becomes null there.
     */
    private String birthday = "";
    /**
     * Caches the signature field's current gravity so the text watcher calls setGravity only when
     * the alignment really flips.
     */
    private int signGravity = Gravity.LEFT;

    /**
     * From the launch intent. It hides the back button, swallows the back key, and after a
     * successful save routes to the main screen instead of finishing.
     */
    public boolean isRegisterProfile = false;

    /**
     * From the launch intent. It makes the complete button save even with no changes, makes
     * saveProfile always send the profile request, and routes to main after saving or going back.
     */
    public boolean isThirdParty = false;

    /**
     * Opens the school chooser; the name chosen there is only shown in schoolText until save reads
     * it back.
     */
    private View schoolLayout;
    private TextView schoolText;

    @Override
    protected int getLayoutId() {
        return R.layout.profile_modify_school;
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
        // Both extras default to false, so a plain launch is the edit-existing-profile mode.
        isRegisterProfile = getIntent().getBooleanExtra("isRegisterProfile", false);
        isThirdParty = getIntent().getBooleanExtra("isThridParty", false);
        avatarUploader = new AvatarUploader(this);
        ProfileHelper.init(this);
        // bindClickListeners dereferences views that initView assigns, so those fields must
        // already be set by this point or it throws.
        bindClickListeners();
        progressDialog = new ProgressDialog(this);
        // Register mode hides the back button, the extra section and the birthday row; the address
        // row is hidden in both modes.
        if (isRegisterProfile) {
            // 如果是注册成功后需要填写资料
            titleText.setText("完善个人资料");
            titleLeft.setVisibility(View.GONE);
            progressDialog.setMessage("完善个人资料");
            ll_extra.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
        } else {
            // 如果是修改资料
            titleLeft.setVisibility(View.VISIBLE);
            titleText.setText(R.string.modify_title);
            progressDialog.setMessage(getResources().getText(R.string.edit_profile));
            ll_extra.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.VISIBLE);
        }
        // ADJUST_RESIZE shrinks the layout above the keyboard, and STATE_HIDDEN keeps the keyboard
        // closed when the screen opens even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        avatarUploader.setListener(this);
        // Paired with removeListener in onDestroy; it makes onUserInfoChanged refresh the phone
        // row when the stored user changes.
        UserManager.getInstance().addListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugUtil.log("MM", "onActivityResult requestCode=" + requestCode + "，resultCode=" + resultCode);
        if (resultCode == Activity.RESULT_CANCELED) {
        } else if (resultCode == Activity.RESULT_OK) {
            avatarUploader.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == 1001) {
            if (data != null) {
                Serializable readObject = data.getSerializableExtra("school");
                // The instanceof test already fails for null. A blank school name leaves the
                // current text, whether a name or the placeholder, unchanged.
                if (readObject != null && readObject instanceof NearSchoolBean) {
                    String schoolName = ((NearSchoolBean) readObject).schoolName;

                    if (StringUtils.isNotEmpty(schoolName))
                        schoolText.setText(schoolName);
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        ll_extra = (LinearLayout) findViewById(R.id.ll_extra);
        titleLeft = (TextView) findViewById(R.id.titleLeft);
        titleRight = (ImageView) findViewById(R.id.titleRight);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        titleRightText = (TextView) findViewById(R.id.titleRightTextView);
        titleRightText.setTextColor(getResources().getColor(R.color.color_23232b));
        Drawable drawables = getResources().getDrawable(R.drawable.mpuser_title_back_left_selector);
        drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
        titleLeft.setCompoundDrawables(drawables, null, null, null);
        titleText = (TextView) findViewById(R.id.titleText);
        // In register mode back means skipping the profile step, so it opens the main screen
        // through the login router instead of finishing.
        titleLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (isRegisterProfile) {
                    new YxRouter().createRouterService(ProfileModifyActivity.this, LoginRouterService.class).goToMain(true);
                } else {
                    finish();
                }
            }
        });
        titleRightText.setVisibility(View.GONE);
        titleRightText.setText(R.string.complete);
        nameInput = (EditText) findViewById(R.id.tv_username);
        signInput = (EditText) findViewById(R.id.edt_sign);
        // Keeps typed signature text left-aligned and moves an empty field's hint to the right;
        // whitespace-only text counts as empty.
        signInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 有内容时靠左，为空时提示文字靠右
                if (StringUtils.isNotEmpty(s.toString().trim())) {
                    if (signGravity != Gravity.LEFT) {
                        signGravity = Gravity.LEFT;
                        signInput.setGravity(signGravity);
                    }
                } else {
                    if (signGravity != Gravity.RIGHT) {
                        signGravity = Gravity.RIGHT;
                        signInput.setGravity(signGravity);
                    }
                }
            }
        });
        // Returning true for an Enter key event consumes it, so Enter does not trigger the default
        // editor action in the signature field; every other action returns false and keeps the
        // default.
        signInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        headerImage = (MpImageView) findViewById(R.id.icon_header);
        ico_layout = (RelativeLayout) findViewById(R.id.profile_ico_layout);
        iconText = (TextView) findViewById(R.id.profile_icon);
        if (StringUtils.isNotEmpty(UserManager.getInstance().getUser().getAvatar())) {
            ErrorReporter.show(headerImage, Uri.parse(UserManager.getInstance().getUser().getAvatar()));
        } else {
            ErrorReporter.show(headerImage, Uri.parse("res:///" + R.drawable.mpuser_head_72));
        }
        boyCheck = (CheckedTextView) findViewById(R.id.boy_checktv);
        girlCheck = (CheckedTextView) findViewById(R.id.girl_checktv);
        // A null name is shown as empty. The selection then puts the cursor after the last
        // character so typing appends.
        nameInput.setText(UserManager.getInstance().getUser().getName() == null ? "" : UserManager.getInstance().getUser().getName());
        Editable etext = nameInput.getText();
        Selection.setSelection(etext, etext.length());

        signInput.setText(UserManager.getInstance().getUser().getDesc());
        // Gender 0 shows girl and any other value shows boy; save maps back to boy 1 and girl 0,
        // so a stored 2 is shown as boy and would be saved as 1.
        if (UserManager.getInstance().getUser().getGender() == 0) {
            girlCheck.setChecked(true);
            boyCheck.setChecked(false);
        } else {
            boyCheck.setChecked(true);
            girlCheck.setChecked(false);
        }
        tv_address = (TextView) findViewById(R.id.tv_address);
        birthdayLayout = (RelativeLayout) findViewById(R.id.profile_birthday_layout);
        addressLayout = (RelativeLayout) findViewById(R.id.profile_address_layout);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        birthdayLayout = (RelativeLayout) findViewById(R.id.profile_birthday_layout);
        schoolLayout = findViewById(R.id.profile_modify_edit_school_layout);
        schoolLayout.setOnClickListener(this);
        schoolText = (TextView) findViewById(R.id.school_text);
        // An empty stored school shows the regist_get_word text, and save() compares against that
        // same text to require a school.
        String school = "";
        if (UserManager.getInstance().getUser() != null)
            school = UserManager.getInstance().getUser().getSchool();

        if (StringUtils.isNotEmpty(school))
            schoolText.setText(school);
        else
            schoolText.setText(getString(R.string.regist_get_word));

        if (UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getArea())) {
            String localCity = UserManager.getInstance().getUser().getArea();
            tv_address.setText(localCity);
        } else {
            tv_address.setHint(getString(R.string.userinfo_location));
        }
        // this.birthday changes only for a non-blank value; otherwise it keeps its initial empty
        // string and the row shows a hint.
        String birthday = UserManager.getInstance().getUser().getBirthday();
        if (birthday != null && StringUtils.isNotEmpty(birthday.trim())) {
            this.birthday = birthday;
            tv_birthday.setText(birthday);
        } else {
            tv_birthday.setHint(getResources().getString(R.string.regist_get_word));
        }
        //注册时间
        tv_reg_time = (TextView) findViewById(R.id.reg_time);
        // getCreated_at is treated as seconds since the epoch; formatDate multiplies by 1000.
        tv_reg_time.setText(formatDate(UserManager.getInstance().getUser().getCreated_at()));
        phoneLayout = (RelativeLayout) findViewById(R.id.profile_phone_layout);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        phoneLayout.setOnClickListener(this);
        // The raw phone is shown first. It is then replaced by the masked form when it validates,
        // or by the unbound label when empty; a non-empty invalid number stays raw.
        tv_phone.setText(UserManager.getInstance().getUser().getPhone());
        String phone = UserManager.getInstance().getUser().getPhone();
        if (StringUtils.isNotEmpty(phone) && isValidPhone(phone)) {
            // Masks the middle digits of the last eleven digits. For example, 13812345678 shows as
            // "138 **** 5678": chars 0 to 2, then chars 7 to the end.
            String localPhone = phone.substring(phone.length() - 11);
            tv_phone.setText(localPhone.substring(0, 3) + " **** " + localPhone.substring(7, (localPhone.length())));
        }
        if (StringUtils.isEmpty(phone)) {
            tv_phone.setText("未绑定手机号");
        }
    }

    /**
     * Routes every tap to onClick. schoolLayout was already given this listener in initView, and
     * setting it again replaces it.
     */
    private void bindClickListeners() {
        headerImage.setOnClickListener(this);
        iconText.setOnClickListener(this);
        boyCheck.setOnClickListener(this);
        girlCheck.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        hideKeyboard();
        int id = view.getId();
        if (id == R.id.icon_header || id == R.id.profile_icon) {
            avatarUploader.pickAvatar(0);
        } else if (id == R.id.boy_checktv) {
            boyCheck.setChecked(true);
            girlCheck.setChecked(false);
        } else if (id == R.id.girl_checktv) {
            girlCheck.setChecked(true);
            boyCheck.setChecked(false);
        } else if (id == R.id.titleRightTextView || id == R.id.tv_complete) {
            // Third-party users always go to save. Others with no field change and no new avatar
            // just finish without a network call.
            basicInfoChanged = hasProfileChanged();
            if (isThirdParty) {
                save();
            } else {
                if (!basicInfoChanged && !avatarChanged) {
                    finish();
                } else {
                    save();
                }
            }
        } else if (id == R.id.profile_address_layout) {
            // The picker is handed tv_address so it can show the chosen area there, which save()
            // later reads as the area.
            AddressPicker.getInstance().show(this, tv_address);
        } else if (id == R.id.profile_birthday_layout) {
            showBirthdayPicker();
        } else if (id == R.id.profile_talent_layout) {
            openTalentPage();
        } else if (id == R.id.profile_phone_layout) {
            // With a bound phone the login page opens in mode 2 with the current number; without
            // one it opens in mode 0 with no input.
            LoginRouterService router = new YxRouter().createRouterService(this, LoginRouterService.class);
            if (StringUtils.isNotEmpty(UserManager.getInstance().getUser().getPhone())) {
                BindPhoneInputInfo info = new BindPhoneInputInfo();
                info.setPhone(UserManager.getInstance().getUser().getPhone());
                router.startLoginPage(2, info);
            } else {
                router.startLoginPage(0, null);
            }
        } else if (id == R.id.profile_modify_edit_school_layout) {

            // Opens the nearby-school chooser for a result. Any exception from go() is printed and
            // not rethrown, so a failed launch leaves the screen as it was.
            RouterCall call = new YxRouter()
                    .createRouterService(this, DailyNearSchoolRouter.class)
                    .startDailyNearSchoolActivity();

            call.needActForResult(Activity.RESULT_OK, 1002);
            try {
                call.go();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Checks run in order: network, empty name, name byte length, school placeholder, allowed
     * characters. Only the first failure shows a toast and nothing is sent. For example "ab" gives
     * 2 bytes, below 4, and fails; "张三!" passes the length check but fails the character pattern.
     */
    public void save() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkErrorTips.show();
            return;
        }
        name = nameInput.getText().toString().trim();
        desc = signInput.getText().toString().trim();
        area = tv_address.getText().toString().trim();
        birthday = tv_birthday.getText().toString().trim();
        String school = schoolText.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(ProfileModifyActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else {
            int nameByteLength = getByteLength(name.trim());
            if (nameByteLength < minNameLength || nameByteLength > maxNameLength) {
                Toast.makeText(ProfileModifyActivity.this, R.string.change_name_error_invaild_char, Toast.LENGTH_SHORT).show();
            } else if (school.equals(getString(R.string.regist_get_word))) {
                Toast.makeText(ProfileModifyActivity.this, "请选择学校", Toast.LENGTH_SHORT).show();
            } else if (name.length() != 0 && !StringUtils.matches(false, "^[\\u4e00-\\u9fa5A-Za-z0-9\\-\\_\\s]*$", name)) {
                Toast.makeText(ProfileModifyActivity.this, R.string.change_name_error_invaild_char, Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.show();
                // An empty birthday goes to saveProfile as null rather than as an empty string.
                if (StringUtils.isEmpty(birthday)) {
                    birthday = null;
                }
                saveProfile(name, boyCheck.isChecked() ? 1 : 0, desc, area, birthday, school);
            }
        }
    }

    /**
     * Counts one character at a time: a character in the range U+0391 to U+FFE5, which includes
     * CJK ideographs and full-width forms, adds 2 and any other adds 1. For "张a1" the result is 2
     * + 1 + 1 = 4.
     */
    public int getByteLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            String substring = str.substring(i, i + 1);
            if (substring.matches("[\u0391-\uffe5]"))// 中文字符占2个
                length += 2;
            else
                length++;
        }
        return length;
    }

    /**
     * 修改用户信息，头像有变动时上传头像
     */
    protected void saveProfile(final String name, final int gender, final String desc,
                               final String area, final String birthday, final String school) {
        if (!basicInfoChanged && !isThirdParty) {
            if (avatarChanged) {
                Log.e("MM", "修改了头像2");
                if (avatarChanged && avatarUploader.avatarUri != null && StringUtils.isNotEmpty(avatarUploader.avatarUri.getPath())) {
                    Log.e("MM", "修改了头像，并且可以上传头像");
                    // doInBackground runs the decode and the network upload on a worker thread,
                    // and onPostExecute returns the result to the main thread for UI work.
                    new AsyncTask<Void, Void, Boolean>() {
                        String uploadedUrl = null;


                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                            if (progressDialog != null)
                                progressDialog.show();
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            onUploadResult(aBoolean);
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            return uploadAvatarInBackground(params);
                        }

                        protected Boolean uploadAvatarInBackground(Void... params) {
                            // Decodes the picked file, scales it to 480x480 without keeping aspect
                            // ratio or filtering, rounds it and uploads it with the session token.
                            // A non-empty returned URL is stored as the user's avatar and saved.
                            // Any null or empty step returns false.
                            avatarUploader.sourceBitmap = BitmapFactory.decodeFile(avatarUploader.avatarUri.getPath());
                            if (avatarUploader.sourceBitmap != null && !avatarUploader.sourceBitmap.isRecycled()) {
                                Bitmap bitmap = Bitmap.createScaledBitmap(avatarUploader.sourceBitmap, 480, 480, false);
                                Bitmap roundBitMap = avatarUploader.createRoundBitmap(avatarUploader.avatarUri, bitmap);
                                if (roundBitMap != null) {
                                    uploadedUrl = AvatarUploader.uploadAvatar(roundBitMap, UserManager.getInstance().getToken(), "https://i.example/1/user/modify_icon.json");
                                    DebugUtil.log("uploadIcon " + uploadedUrl);
                                    if (StringUtils.isNotEmpty(uploadedUrl)) {
                                        UserManager.getInstance().getUser().setAvatar(uploadedUrl);
                                        UserManager.getInstance().saveUser(UserManager.getInstance().getUser());
                                        return true;
                                    }
                                }
                            }

                            return false;
                        }

                        // Skips all UI if the activity is finishing. On success it shows the
                        // success toast, sends the profile-success broadcast, returns RESULT_OK
                        // and finishes. Text fields are not touched here because this path runs
                        // only when none changed.
                        protected void onUploadResult(Boolean aBoolean) {
                            super.onPostExecute(aBoolean);
                            if (!isFinishing()) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                //添加修改资料成功的广播
                                if (aBoolean) {
                                    hideKeyboard();
                                    ToastUtil.show(getString(R.string.operation_success));
                                    sendBroadcast(new Intent("com.yixia.videoeditor.broadcast.activity.profile.suc"));
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtil.show(getString(R.string.operation_error));
                                }
                            }
                        }
                    }.execute();
                }
            }

        } else {
            Log.e("MM", "如果修改了基本信息");

            // A fresh client and ProfileApi service are created on every save and stored in the
            // fields at the end of the class.
            apiClient = ApiManager.getClient();
            modifyInfoService = apiClient.create(ProfileApi.class);
            // The RequestCallback shows the dialog in onStart and dismisses it in onFailed or
            // onCancel. onComplete hands the server's reply to handleResponse.
            modifyInfoService.modifyProfile(name, desc, gender, area, birthday, school).subscribe(new RequestCallback<String>() {

                @Override
                public void onComplete(String json) throws Exception {
                    handleResponse(json);
                }

                // Runs after the server accepted the new fields. The stored user is updated only
                // on the success paths below, so a failed avatar upload here leaves the local copy
                // on its old values.
                public void handleResponse(String json) throws Exception {
                    if (isFinishing())
                        return;
                    Log.e("MM", "修改用户信息成功");
                    if (avatarChanged && avatarUploader.avatarUri != null && StringUtils.isNotEmpty(avatarUploader.avatarUri.getPath())) {
                        Log.e("MM", "修改了头像，并且可以上传头像");
                        // Same decode, scale, round and upload steps as the avatar-only task; this
                        // one does not show the dialog itself because onStart already did.
                        new AsyncTask<Void, Void, Boolean>() {
                            String uploadedUrl = null;


                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                onUploadResult(aBoolean);
                            }

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                return uploadAvatarInBackground(params);
                            }

                            protected Boolean uploadAvatarInBackground(Void... params) {
                                avatarUploader.sourceBitmap = BitmapFactory.decodeFile(avatarUploader.avatarUri.getPath());
                                if (avatarUploader.sourceBitmap != null && !avatarUploader.sourceBitmap.isRecycled()) {
                                    Bitmap bitmap = Bitmap.createScaledBitmap(avatarUploader.sourceBitmap, 480, 480, false);
                                    Bitmap roundBitMap = avatarUploader.createRoundBitmap(avatarUploader.avatarUri, bitmap);
                                    if (roundBitMap != null) {
                                        uploadedUrl = AvatarUploader.uploadAvatar(roundBitMap, UserManager.getInstance().getToken(), "https://i.example/1/user/modify_icon.json");
                                        DebugUtil.log("uploadIcon " + uploadedUrl);
                                        if (StringUtils.isNotEmpty(uploadedUrl)) {
                                            UserManager.getInstance().getUser().setAvatar(uploadedUrl);
                                            UserManager.getInstance().saveUser(UserManager.getInstance().getUser());
                                            return true;
                                        }
                                    }
                                }

                                return false;
                            }

                            protected void onUploadResult(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                if (!isFinishing()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    //添加修改资料成功的广播
                                    if (aBoolean) {
                                        hideKeyboard();
                                        Log.e("MM", "aBoolean");
                                        // Copies the submitted values into the stored user. The
                                        // NearSchoolBean event tells EventBus subscribers the new
                                        // school before the user is persisted.
                                        UserManager.getInstance().getUser().setName(name);
                                        UserManager.getInstance().getUser().setGender(gender);
                                        UserManager.getInstance().getUser().setDesc(desc);
                                        UserManager.getInstance().getUser().setArea(area);
                                        UserManager.getInstance().getUser().setBirthday(birthday);
                                        UserManager.getInstance().getUser().setSchool(school);
                                        NearSchoolBean event = new NearSchoolBean();
                                        event.schoolName = school;
                                        EventBus.getDefault().post(event);

                                        UserManager.getInstance().saveUser(UserManager.getInstance().getUser());
                                        ToastUtil.show(getString(R.string.operation_success));
                                        sendBroadcast(new Intent("com.yixia.videoeditor.broadcast.activity.profile.suc"));
                                        // Register and third-party flows continue to the main
                                        // screen; a normal edit returns RESULT_OK to the caller
                                        // and closes.
                                        if (isThirdParty || isRegisterProfile) {
                                            new YxRouter().createRouterService(ProfileModifyActivity.this, LoginRouterService.class).goToMain(true);
                                        } else {
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        }
                                    } else {
                                        ToastUtil.show(getString(R.string.operation_error));
                                    }
                                }
                            }
                        }.execute();
                    } else {
                        // No avatar to upload. It makes the same stored-user updates and event
                        // post as the upload path, but sends no profile-success broadcast.
                        if (!isFinishing()) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            UserManager.getInstance().getUser().setName(name);
                            UserManager.getInstance().getUser().setGender(gender);
                            UserManager.getInstance().getUser().setDesc(desc);
                            UserManager.getInstance().getUser().setArea(area);
                            UserManager.getInstance().getUser().setBirthday(birthday);
                            UserManager.getInstance().getUser().setSchool(school);
                            NearSchoolBean event = new NearSchoolBean();
                            event.schoolName = school;
                            EventBus.getDefault().post(event);

                            UserManager.getInstance().saveUser(UserManager.getInstance().getUser());
                            hideKeyboard();
                            ToastUtil.show(getString(R.string.operation_success));
                            if (isThirdParty || isRegisterProfile) {
                                new YxRouter().createRouterService(ProfileModifyActivity.this, LoginRouterService.class).goToMain(true);
                            } else {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onFailed(Throwable error) {
                    super.onFailed(error);
                    if (!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (error instanceof ApiException)
                            ToastUtil.show(((ApiException) error).getMsg());
                        else
                            ToastUtil.show(getString(R.string.operation_error));
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (!isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }


    }

    @Override
    public void onBackPressedSupport() {
        if (isRegisterProfile)
            return;
        super.onBackPressedSupport();
        if (isThirdParty) {
            new YxRouter().createRouterService(this, LoginRouterService.class).goToMain(true);
        }
    }

    /**
     * 检测用户信息保存有没变动
     *
     * @return
     */
    private boolean hasProfileChanged() {
        // Any difference makes it true. It compares the untrimmed widget text with the stored
        // values, including the hidden address row, and compares the name input against getNick
        // even though initView filled it from getName. A stored gender of 2 against boy's 1 also
        // counts as changed.
        int currentGender = boyCheck.isChecked() ? 1 : 0;
        return !StringUtils.isEqual(UserManager.getInstance().getUser().getNick(), nameInput.getText().toString())
                || !StringUtils.isEqual(UserManager.getInstance().getUser().getDesc(), signInput.getText().toString())
                || UserManager.getInstance().getUser().getGender() != currentGender
                || !StringUtils.isEqual(UserManager.getInstance().getUser().getArea(), tv_address.getText().toString())
                || !StringUtils.isEqual(UserManager.getInstance().getUser().getBirthday(), tv_birthday.getText().toString())
                || !StringUtils.isEqual(UserManager.getInstance().getUser().getSchool(), schoolText.getText().toString());
    }

    @Override
    public void onDestroy() {
        // Recycles the decoded avatar bitmap only when initialBitmap is set and differs from it
        // and it is not already recycled.
        if (initialBitmap != null && avatarUploader.sourceBitmap != null && !avatarUploader.sourceBitmap.equals(initialBitmap) && !avatarUploader.sourceBitmap.isRecycled())
            avatarUploader.sourceBitmap.recycle();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        super.onDestroy();
        // Pairs with addListener in onCreate, so the singleton stops calling back into
        // this destroyed activity.
        UserManager.getInstance().removeListener(this);
    }

    /**
     * TimeUtil.parseDate's array is read as year, month and day. The 1-based month becomes
     * Calendar's 0-based month, so "1998-07-15" gives set(1998, 6, 15), and a month of 0 stays 0.
     * With no parse result the picker starts at 1 January 1995.
     */
    private void showBirthdayPicker() {
        Calendar selectedDate = Calendar.getInstance();
        int dateArray[] = TimeUtil.parseDate(birthday);
        if (dateArray != null) {
            int month = 0;
            if (dateArray[1] > 0) {
                month = dateArray[1] - 1;
            }
            selectedDate.set(dateArray[0], month, dateArray[2]);
        } else {
            selectedDate.set(1995, 0, 1);
        }

        // The selectable range runs from 1 January 1900 to the current moment, so future birthdays
        // can't be picked.
        Calendar startTime = Calendar.getInstance();
        startTime.set(1900, 0, 1);

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(new Date());
        TimePickerView pvTime = new TimePickerView.TimePickerBuilder(this, new TimePickerView.TimePickerListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is written both to the field and to tv_birthday; save() reads
                // the text view, not the field.
                birthday = TimeUtil.format(date, "yyyy-MM-dd");
                tv_birthday.setText(birthday);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setSubmitColor(getResources().getColor(R.color.pickerview_topbar_title))
                .setCancelColor(getResources().getColor(R.color.pickerview_topbar_title))
                .setRangeDate(startTime, endTime)
                .build();
        pvTime.setDate(selectedDate);
        pvTime.show();
    }

    private void openTalentPage() {
        // Requires a stored user. The user's token is formatted into the talent URL string
        // resource, and the page opens with sharing off and refresh on.
        if (UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty("VYbA-pQYJbXXpqqZIW6t8066rGUEyCW7")) {
            TalentPage talent = new TalentPage();
            Bundle bundle = new Bundle();

            bundle.putString("url", getString(R.string.certificate_miaopai_talent_url_new, UserManager.getInstance().getUser().getToken()));
            bundle.putBoolean("needShare", false);
            bundle.putBoolean("needRefresh", true);
            talent.setArguments(bundle);
            start(talent);
        }
    }


    /**
     * Assigned in initView; onCreate and onClick rely on these being set.
     */
    private RelativeLayout addressLayout, birthdayLayout, ico_layout, phoneLayout;
    private TextView tv_address, tv_birthday, tv_reg_time, tv_phone;

    private LinearLayout ll_extra;
    public TextView titleLeft;
    public TextView titleRightText;
    public ImageView titleRight;
    private TextView tv_complete;

    @Override
    public void onAvatarSelected(String filePath) {
        avatarChanged = true;
        Uri uri = ErrorReporter.toUri(filePath);
        ErrorReporter.show(headerImage, uri);
    }

    /**
     * 手机号格式校验
     *
     * @param phone
     * @return
     */
    protected boolean isValidPhone(String phone) {
        Pattern pattern = Pattern.compile("^((\\+86)|(86))?[1]\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.find();
    }

    @Override
    public void onUserInfoChanged(POUser user) {
        String phone = UserManager.getInstance().getUser().getPhone();
        if (StringUtils.isNotEmpty(phone) && isValidPhone(phone)) {
            String localPhone = phone.substring(phone.length() - 11);
            tv_phone.setText(localPhone.substring(0, 3) + "****" + localPhone.substring(7, (localPhone.length())));
        }
    }

    private String formatDate(long datetimeSeconds) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        // The seconds are converted to milliseconds and passed to format as a boxed Long, which
        // SimpleDateFormat reads as milliseconds since the epoch. The parse call's result is
        // discarded; a failure is only printed.
        String time = formater.format(datetimeSeconds * 1000L);
        try {
            formater.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Does nothing unless the input method is active and some view has focus; it hides the
     * keyboard using the focused view's window token.
     */
    protected void hideKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMgr.isActive()) {
            View focusView = getWindow().getCurrentFocus();
            if (focusView == null || inputMgr == null) {
                return;
            }
            inputMgr.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Reassigned on every profile save in saveProfile.
     */
    private ApiService apiClient;
    private ProfileApi modifyInfoService;
}
