/*
 * Runs the account management screen. It shows the signed-in user's profile from the KgUserInfo
 * singleton and lets the user edit its fields, change the avatar, bind a phone, set a password,
 * bind or unbind the third-party sources "1", "2" and "3", and log out. Each edit goes to the
 * server through UserProtocolController, and its callback records statistics and posts a MSG_ code
 * to mWorkerHandler. handleMessageImpl then stops that row's spinner and redraws the row from
 * KgUserInfo. An avatar change is a chain of activity results: camera or gallery, then
 * CropImageActivity writing into mPhotoUri, then a background upload answered by
 * AvatarUploadCallback.
 */
package account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import annotation.NonNull;
import annotation.Nullable;

import app.AppContext;
import app.login.ShareAvailability;
import app.login.SharingEvents;
import app.login.StatisticsHelper;
import app.prefs3.ConfigManager;
import app.social.ShareAuthResult;
import app.social.SocialAuthCallback;
import app.social.SocialLogin;
import app.toast.DialogUtils;
import app.toast.PromptHolder;
import app.toast.RewardToastDialog;
import app.user.InterestConfig;
import app.user.PhoneSetPasswordDialog;
import app.user.SinaFriendSync;
import app.user.UserProtocolController;

import adolescent.AdolescentModeHelper;

import event.AdolescentModeEvent;

import com.pelteno.view.CustomProgressView;
import com.pelteno.view.SwitchView;
import com.kg.v1.skin.SkinChangeHelper;

import imageloader.ImageLoader2;

import dialog.LoadingDialog;

import loading.LoadingDrawable;

import base.BaseSettingFragment;

import bitmap.BitmapLoader;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.account.UserBindPhoneDialogActivity;
import video.yixia.tv.bbuser.account.UserChangePasswordDialogActivity;
import video.yixia.tv.bbuser.crop.CropImageActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.bbuser.extra.UserParseUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Most profile rows pair a TextView with a loading ImageView. updateUserInfo blanks the text and
 * starts the spinner, and the matching MSG_ success or failure case stops the spinner and refills
 * the text. editorAction receives the avatar menu choice: 1 leads to the camera and 2 to the
 * gallery.
 */
public class AccountMgrFragment extends BaseSettingFragment implements View.OnClickListener, SharePopupMenu.SharePopupListener {
    /**
     * MSG_PICK_IMAGE and MSG_CROP_IMAGE also serve as startActivityForResult request codes for the
     * gallery picker and the crop page. The camera uses request code 0, so codes 0, 1 and 2 all
     * belong to the image flow in onActivityResult.
     */
    public static final int MSG_PICK_IMAGE = 0X0001;
    public static final int MSG_CROP_IMAGE = 0X0002;
    public static final int MSG_GENDER_CHANGED = 0X0003;
    /**
     * MSG_NICKNAME_REQUEST and MSG_SIGNATURE_REQUEST are success codes. updateUserInfo posts them
     * once the server accepts the change, and refreshHeaderProgress counts them as completed
     * fields.
     */
    public static final int MSG_NICKNAME_REQUEST = 0X0004;
    public static final int MSG_NICKNAME_FAILED = 0X0005;
    public static final int MSG_SIGNATURE_REQUEST = 0X0006;
    public static final int MSG_SIGNATURE_FAILED = 0X0007;
    public static final int MSG_PHOTO_UPDATED = 0X0008;
    public static final int MSG_PHOTO_FAILED = 0X0009;
    public static final String TAG = "AccountMgrFragment";
    /**
     * The REQUEST_ values 37 to 42 are activity request codes read in onActivityResult. They stay
     * clear of the image request codes 0 to 2 and of request 59, which are handled in the same
     * switch.
     */
    public static final int MSG_REFRESH_BIND = 10;
    public static final int REQUEST_BIND_PHONE = 37;
    public static final int MSG_REFRESH_UNBIND = 11;
    public static final int REQUEST_CHANGE_PASSWORD = 38;
    public static final int MSG_UNBIND_SUCCESS = 12;
    public static final int REQUEST_SET_NICKNAME = 39;
    public static final int MSG_UNBIND_FAILED = 13;
    public static final int REQUEST_SET_SIGNATURE = 40;
    public static final int MSG_BIND_FAILED_INFO = 14;
    public static final int REQUEST_SET_AUTH_NAME = 41;
    public static final int MSG_GENDER_UPDATED = 15;
    public static final int REQUEST_SET_AUTH_ID = 42;
    public static final int MSG_AUTH_ID_UPDATED = 16;
    public static final int MSG_AUTH_NAME_UPDATED = 17;
    public static final int MSG_INTEREST_UPDATED = 18;
    public static final int MSG_GENDER_FAILED = 19;
    public static final int MSG_AUTH_ID_FAILED = 20;
    public static final int MSG_AUTH_NAME_FAILED = 21;
    public static final int MSG_INTEREST_FAILED = 22;
    /**
     * Posted by OauthListener.onStart. handleMessageImpl has no case for it, so it passes through
     * refreshHeaderProgress and reaches the default branch.
     */
    public static final int MSG_OAUTH_START = 23;

    /**
     * Profile-completion header. initView hides it when updateHeaderProgress reports 100 percent
     * on first draw.
     */
    public LinearLayout headerLayout;

    public TextView authNameLabel;
    public TextView authNameText;
    public ImageView authNameLoading;
    public RelativeLayout authNameLayout;

    public TextView authIdLabel;
    public TextView authIdText;
    public ImageView authIdLoading;
    public RelativeLayout authIdLayout;
    /**
     * Target file for the camera capture and for the crop output. takePhoto, pickPhoto and the
     * MSG_PICK_IMAGE result set it; the MSG_CROP_IMAGE result uploads it and MSG_PHOTO_UPDATED
     * decodes it, so it must still point at the cropped file when those run.
     */
    public Uri mPhotoUri;
    /**
     * Decoded avatar shown after a successful upload. onDestroyView recycles it and clears the
     * reference.
     */
    public Bitmap mAvatarBitmap;
    /**
     * Avatar source menu. showModifyPopupMenu creates it on first use, and pickPhoto and takePhoto
     * dismiss it before opening the gallery or camera.
     */
    public SharePopupMenu sharePopupMenu;

    public ImageView interestLoading;
    public ImageView genderLoading;
    public RelativeLayout interestLayout;
    public TextView interestText;
    public RelativeLayout genderLayout;
    public TextView genderText;
    public RewardToastDialog tipDialogHelper;
    /**
     * One shared blocking dialog. showLoadingDialog creates it on first use and dismissDialog sets
     * it back to null, so the next call builds a fresh dialog with a fresh message.
     */
    public LoadingDialog loadingDialog;
    public RelativeLayout portraitLayout;
    public ImageView portraitImage;
    public RelativeLayout nicknameLayout;
    public TextView nicknameText;
    public RelativeLayout signatureLayout;
    public TextView signatureText;
    public RelativeLayout phoneLayout;
    public TextView modifyPwdText;
    public TextView phoneText;
    public TextView phoneStateText;
    public TextView logoutText;
    public ImageView portraitLoading;
    public ImageView nicknameLoading;
    public ImageView signatureLoading;
    public TextView wechatNameText;
    public TextView sinaNameText;
    public TextView qqNameText;
    /**
     * Binding switches for source "1" (wechatSwitch), "2" (qqSwitch) and "3" (sinaSwitch).
     * refreshBindStates sets them from the KgUserInfo flags each time a bind or unbind finishes.
     */
    public SwitchView wechatSwitch;
    public SwitchView sinaSwitch;
    public SwitchView qqSwitch;
    public TextView headerMsg1Text;
    /**
     * Animated completion bar that updateHeaderProgress fills with a value from 0.25 to 1.
     */
    public CustomProgressView headerProgress;
    public TextView headerMsg2Text;


    @Override
    public int getLayoutId() {
        return R.layout.kg_account_ui_fragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.kg_account_mgr;
    }

    /**
     * Both actions first need WRITE_EXTERNAL_STORAGE. The request uses code 100 for the camera
     * path and 200 for the gallery path, so onRequestPermissionsResult can resume the right flow
     * once the user answers. Any other action value does nothing.
     */
    @Override
    public void editorAction(int action) {
        if (action == 1) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                takePhoto();
            }
        } else if (action == 2) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                pickPhoto();
            }
        }
    }

    /**
     * Creates the dialog only when none exists and a Context is available; an empty message falls
     * back to R.string.loading. An existing dialog is only shown again, so a new message passed in
     * is ignored. Exceptions from building or showing the dialog are caught and printed.
     */
    private void showLoadingDialog(String loadingMessage) {
        try {
            if (loadingDialog == null) {
                if (getContext() != null) {
                    loadingDialog = new LoadingDialog(getContext());
                    if (TextUtils.isEmpty(loadingMessage)) {
                        loadingMessage = getString(R.string.loading);
                    }
                    loadingDialog.setMessage(loadingMessage);
                    loadingDialog.show();
                }
            } else if (!loadingDialog.isShowing()) {

                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns an ImageView into a spinner: a gray LoadingDrawable with stroke width 1 becomes the
     * image and is also stored as the view's tag. stopLoadingAnimation uses that tag to find the
     * drawable and stop it.
     */
    private void startLoadingAnimation(ImageView image) {
        final LoadingDrawable drawable = new LoadingDrawable(getContext(), image);
        drawable.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        drawable.setColors(new int[]{ContextCompat.getColor(getContext(), R.color.gray)}); //进度条的颜色，可以写多个颜色值，这样进度条会按照传入的颜色值数量显示同样的颜色的进度条
        drawable.setStrokeWidth(1); //进度条宽度
        drawable.setSpeed(1.0f);
        drawable.setArc(0, 0.5f);
        drawable.setAnimated(false);
        drawable.setAlpha(255); //进度条透明度
        image.setImageDrawable(drawable);
        image.setVisibility(View.VISIBLE);
        image.setTag(drawable);
        drawable.start();
    }

    /**
     * Gallery path. It takes the default photo URI that the crop step will later write into,
     * closes the popup menu and opens the picker through getAvatar(1). A null URI shows the
     * user_photo_sdcard_not_exist toast and opens nothing.
     */
    private void pickPhoto() {
        mPhotoUri = UserProtocolController.getDefaultPhotoUri(getContext());
        if (mPhotoUri != null) {

            if (sharePopupMenu.isShowing()) {
                sharePopupMenu.dismiss();
            }

            getAvatar(1);
        } else {
            android.widget.Toast.makeText(getContext(), R.string.user_photo_sdcard_not_exist, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Camera path. Without CAMERA permission it requests code 101 and returns; a grant calls
     * takePhoto again. With permission, mPhotoUri becomes the capture target handed to the camera
     * by getAvatar(0), and the result comes back as request code 0.
     */
    private void takePhoto() {

        int hasPermissionCamera = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        if (hasPermissionCamera != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
            return;
        }


        mPhotoUri = UserProtocolController.getDefaultPhotoUri(getContext());
        if (mPhotoUri != null) {

            if (sharePopupMenu != null && sharePopupMenu.isShowing()) {
                sharePopupMenu.dismiss();
            }

            getAvatar(0);
        } else {
            android.widget.Toast.makeText(getContext(), R.string.user_photo_sdcard_not_exist, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches on the MSG_ codes that the callbacks in this class post to mWorkerHandler. Success
     * cases show a toast and redraw the field from KgUserInfo, which the callback has already
     * updated. Failure cases show msg.obj when it is a String, or else a default failure text, and
     * then restore the stored value or a hint. View work is guarded by isAdded because replies can
     * arrive after the fragment detaches.
     */
    @Override
    public void handleMessageImpl(Message msg) {
        // Runs before the switch so that the completion header animates for each successful
        // counted field update.
        refreshHeaderProgress(msg.what);

        switch (msg.what) {
            case MSG_AUTH_ID_UPDATED:
                PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_auth_id_succeed_tip);
                if (isAdded()) {
                    stopLoadingAnimation(authIdLoading);
                    // The auth ID is read back from getBio(), the same field refreshUserInfo shows
                    // in authIdText.
                    authIdText.setText(StringUtils.maskNull(KgUserInfo.getInstance().getBio()));
                }
                break;
            case MSG_AUTH_NAME_UPDATED:
                PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_auth_name_succeed_tip);
                if (isAdded()) {
                    stopLoadingAnimation(authNameLoading);
                    // The auth name is stored in getHometown() and read back from it.
                    authNameText.setText(StringUtils.maskNull(KgUserInfo.getInstance().getHometown()));
                }
                break;
            case MSG_INTEREST_UPDATED:
                try {
                    if (isAdded()) {
                        stopLoadingAnimation(interestLoading);
                        // The interest choice is stored as the intro string and parsed back here.
                        // A null parse leaves the text empty, as updateUserInfo left it.
                        InterestConfig config = InterestConfig.parse(KgUserInfo.getInstance().getIntro());
                        if (config != null) {
                            interestText.setText(config.summarize());

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_GENDER_UPDATED:
                // Once a gender is stored, the sex_select_value preference is reset to -1.
                if (!TextUtils.isEmpty(KgUserInfo.getInstance().getJob())) {
                    ConfigManager.getInstance().putInt("sex_select_value", -1);
                }
                PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_gender_succeed_tip);
                if (isAdded()) {
                    stopLoadingAnimation(genderLoading);
                    // Job "1" shows 男; any other value, including "2", shows 女.
                    genderText.setText(StringUtils.maskNull("1".equals(KgUserInfo.getInstance().getJob()) ? "男" : "女"));
                }
                break;
            case MSG_NICKNAME_REQUEST:
                PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_nickname_succeed_tip);
                if (isAdded()) {
                    stopLoadingAnimation(nicknameLoading);
                    nicknameText.setText(StringUtils.maskNull(KgUserInfo.getInstance().getNickName()));
                }
                break;
            case MSG_SIGNATURE_REQUEST:
                PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_signature_succeed_tip);
                if (isAdded()) {
                    stopLoadingAnimation(signatureLoading);
                    if (!TextUtils.isEmpty(KgUserInfo.getInstance().getSignature())) {
                        signatureText.setText(StringUtils.maskNull(KgUserInfo.getInstance().getSignature()));
                    } else {
                        signatureText.setText(R.string.kg_user_signature_hint);
                    }
                }
                break;
            case MSG_PHOTO_UPDATED:
                PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_photo_success_tip);

                if (isAdded()) {
                    // Decodes the cropped file at mPhotoUri directly, so the new avatar appears
                    // without reloading the icon URL. A null decode leaves the old image in place.
                    Bitmap bitmap = BitmapLoader.decodeFile(getContext(), mPhotoUri.getPath());
                    mAvatarBitmap = bitmap;
                    if (mAvatarBitmap != null) {
                        portraitImage.setImageBitmap(mAvatarBitmap);
                    }
                    stopLoadingAnimation(portraitLoading);
                    portraitImage.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_PHOTO_FAILED:
                // Only a non-empty String is shown. The rejected-reply path passes the server msg,
                // while the parse and network failure paths send no obj and get the default tip.
                if (msg.obj != null && msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                    PromptHolder.getInstance().showMessage(AppContext.get(), (String) msg.obj);
                } else {
                    PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_photo_fail_tip);
                }

                if (isAdded()) {
                    stopLoadingAnimation(portraitLoading);
                    portraitImage.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_AUTH_ID_FAILED:
                // Here any String obj takes the first branch, even an empty one. sendUpdateResult
                // passes null when the body was not JSON, which falls through to the default tip.
                if (msg.obj != null && msg.obj instanceof String) {
                    PromptHolder.getInstance().showMessage(AppContext.get(), (String) msg.obj);
                } else {
                    PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_auth_id_failed_tip);
                }
                if (isAdded()) {
                    stopLoadingAnimation(authIdLoading);
                    authIdText.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(KgUserInfo.getInstance().getBio())) {
                    authIdText.setText(StringUtils.maskNull(KgUserInfo.getInstance().getBio()));
                } else {
                    authIdText.setText(R.string.kg_bind_auth_id_hint);
                }
                break;
            case MSG_AUTH_NAME_FAILED:
                if (msg.obj != null && msg.obj instanceof String) {
                    PromptHolder.getInstance().showMessage(AppContext.get(), (String) msg.obj);
                } else {
                    PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_auth_name_failed_tip);
                }
                if (isAdded()) {
                    stopLoadingAnimation(authNameLoading);
                    authNameText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(KgUserInfo.getInstance().getHometown())) {
                        authNameText.setText(StringUtils.maskNull(KgUserInfo.getInstance().getHometown()));
                    } else {
                        authNameText.setText(R.string.kg_bind_auth_name_hint);
                    }
                }

                break;
            case MSG_INTEREST_FAILED:
                if (msg.obj != null && msg.obj instanceof String) {
                    PromptHolder.getInstance().showMessage(AppContext.get(), (String) msg.obj);
                } else {
                    PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_interest_failed_tip);
                }
                if (isAdded()) {
                    stopLoadingAnimation(interestLoading);
                    interestText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(KgUserInfo.getInstance().getIntro())) {

                        InterestConfig config = InterestConfig.parse(StringUtils.maskNull(KgUserInfo.getInstance().getIntro()));
                        if (config != null) {
                            interestText.setText(config.summarize());

                        }
                    } else {
                        interestText.setText(R.string.kg_account_ids_hint);
                    }
                }

                break;
            case MSG_GENDER_FAILED:
                if (msg.obj != null && msg.obj instanceof String) {
                    PromptHolder.getInstance().showMessage(AppContext.get(), (String) msg.obj);
                } else {
                    PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_gender_failed_tip);
                }
                if (isAdded()) {
                    stopLoadingAnimation(genderLoading);
                    genderText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(KgUserInfo.getInstance().getJob())) {
                        genderText.setText(StringUtils.maskNull("1".equals(KgUserInfo.getInstance().getJob()) ? "男" : "女"));
                    } else {
                        // An empty job falls back to kg_account_name_hint, the same hint
                        // refreshUserInfo uses for an unset gender.
                        genderText.setText(R.string.kg_account_name_hint);
                    }
                }
                break;
            case MSG_NICKNAME_FAILED:
                if (msg.obj != null && msg.obj instanceof String) {
                    PromptHolder.getInstance().showMessage(AppContext.get(), (String) msg.obj);
                } else {
                    PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_nickname_failed_tip);
                }
                if (isAdded()) {
                    stopLoadingAnimation(nicknameLoading);
                    nicknameText.setText(StringUtils.maskNull(KgUserInfo.getInstance().getNickName()));
                }
                break;
            case MSG_SIGNATURE_FAILED:
                if (msg.obj != null && msg.obj instanceof String) {
                    PromptHolder.getInstance().showMessage(AppContext.get(), (String) msg.obj);
                } else {
                    PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.kg_user_update_signature_failed_tip);
                }
                if (isAdded()) {
                    stopLoadingAnimation(signatureLoading);
                    if (!TextUtils.isEmpty(KgUserInfo.getInstance().getSignature())) {
                        signatureText.setText(StringUtils.maskNull(KgUserInfo.getInstance().getSignature()));
                    } else {
                        signatureText.setText(R.string.kg_user_signature_hint);
                    }

                }
                break;
            case MSG_GENDER_CHANGED:
                if (isAdded()) {
                    // Two chained confirm dialogs. Confirming the first opens the second, and
                    // confirming the second opens PhoneSetPasswordDialog; both cancel buttons do
                    // nothing.
                    DialogUtils.showConfirmDialog(getActivity(), getString(R.string.kg_user_phone_dialog_exit_tip), getString(R.string.kg_user_phone_dialog_exit_confirm), getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            DialogUtils.showConfirmDialog(getActivity(), getString(R.string.kg_user_phone_dialog_password_tip), getString(R.string.common_dialog_confirm), getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    PhoneSetPasswordDialog.getInstance().show(getActivity());
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                }
                break;
            // Every bind attempt ends here: MSG_REFRESH_BIND on success and MSG_REFRESH_UNBIND
            // otherwise. Both resync the switches with KgUserInfo and close the loading dialog
            // that userBindThirdAction opened.
            case MSG_REFRESH_BIND:
                refreshBindStates();
                dismissDialog();
                break;
            case MSG_REFRESH_UNBIND:
                refreshBindStates();
                dismissDialog();
                break;
            // On success unbindThirdAccount has already cleared the source's flag, so
            // refreshBindStates moves the switch to match. On failure the flag is unchanged, and
            // the switch is set back to it.
            case MSG_UNBIND_SUCCESS:
                PromptHolder.getInstance().showMessage(AppContext.get(), "解绑成功");
                refreshBindStates();
                dismissDialog();
                break;
            case MSG_UNBIND_FAILED:
                // The failure toast appends msg.obj when one exists. For a reply that was not JSON
                // there is none, so only the plain text shows.
                PromptHolder.getInstance().showMessage(AppContext.get(), msg != null && msg.obj != null ? "解绑失败 : " + msg.obj.toString() : "解绑失败");
                refreshBindStates();
                dismissDialog();
                break;
            // OauthListener sends this on auth failure, cancel or error. dismissDialog checks for
            // null and isShowing, so it does nothing when no dialog was opened yet.
            case MSG_BIND_FAILED_INFO:
                PromptHolder.getInstance().showMessage(AppContext.get(), "绑定失败:获取用户信息失败");
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the shared dialog and drops it, so showLoadingDialog builds a new one next time. A
     * null or hidden dialog is left as it is, and exceptions from dismiss are caught.
     */
    private void dismissDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds every view and then applies visibility rules. While AdolescentModeHelper is active,
     * the auth name and auth ID rows, their tip and their three divider lines are hidden. The
     * source "1" and "2" binding rows appear only when ShareAvailability enables them. Rows and
     * switches are then filled from KgUserInfo, and the completion header is drawn without
     * animation.
     */
    @Override
    public void initView(View root) {
        portraitLayout = (RelativeLayout) root.findViewById(R.id.portrait_ly);
        portraitImage = (ImageView) root.findViewById(R.id.portrait_img);
        nicknameLayout = (RelativeLayout) root.findViewById(R.id.nickname_ly);
        nicknameText = (TextView) root.findViewById(R.id.nickname_right_txt);
        signatureLayout = (RelativeLayout) root.findViewById(R.id.signature_ly);
        signatureText = (TextView) root.findViewById(R.id.signature_right_txt);
        interestLayout = (RelativeLayout) root.findViewById(R.id.interest_ly);
        interestText = (TextView) root.findViewById(R.id.interest_right_txt);
        genderLayout = (RelativeLayout) root.findViewById(R.id.gender_ly);
        genderText = (TextView) root.findViewById(R.id.gender_right_txt);
        phoneLayout = (RelativeLayout) root.findViewById(R.id.phone_ly);
        phoneText = (TextView) root.findViewById(R.id.phone_txt);
        phoneStateText = (TextView) root.findViewById(R.id.phone_state);
        modifyPwdText = (TextView) root.findViewById(R.id.modify_pwd_tx);
        logoutText = (TextView) root.findViewById(R.id.logout_txt);
        portraitLoading = (ImageView) root.findViewById(R.id.portrait_loading_progressbar);
        nicknameLoading = (ImageView) root.findViewById(R.id.nickname_loading_progressbar);
        signatureLoading = (ImageView) root.findViewById(R.id.signature_loading_progressbar);
        interestLoading = (ImageView) root.findViewById(R.id.interest_loading_progressbar);
        genderLoading = (ImageView) root.findViewById(R.id.gender_loading_progressbar);

        wechatSwitch = (SwitchView) root.findViewById(R.id.account_bind_wechat_switch);
        sinaSwitch = (SwitchView) root.findViewById(R.id.account_bind_sina_weibo_switch);
        qqSwitch = (SwitchView) root.findViewById(R.id.account_bind_qq_switch);
        wechatNameText = (TextView) root.findViewById(R.id.account_bind_wechat_name_txt);
        sinaNameText = (TextView) root.findViewById(R.id.account_bind_sina_name_txt);
        qqNameText = (TextView) root.findViewById(R.id.account_bind_qq_name_txt);
        headerMsg1Text = (TextView) root.findViewById(R.id.tv_header_msg1);
        headerProgress = (CustomProgressView) root.findViewById(R.id.header_progress);
        headerMsg2Text = (TextView) root.findViewById(R.id.tv_header_msg2);
        headerLayout = (LinearLayout) root.findViewById(R.id.header_layout);
        authNameLabel = (TextView) root.findViewById(R.id.auth_name_txt);
        authNameText = (TextView) root.findViewById(R.id.auth_name_right_txt);
        authNameLoading = (ImageView) root.findViewById(R.id.auth_name_loading_progressbar);
        authNameLayout = (RelativeLayout) root.findViewById(R.id.auth_name_ly);
        authIdLabel = (TextView) root.findViewById(R.id.auth_id_txt);
        authIdText = (TextView) root.findViewById(R.id.auth_id_right_txt);
        authIdLoading = (ImageView) root.findViewById(R.id.auth_id_loading_progressbar);
        authIdLayout = (RelativeLayout) root.findViewById(R.id.auth_id_ly);
        root.findViewById(R.id.high_level_setting).setOnClickListener(this);

        authNameLayout.setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.GONE : View.VISIBLE);
        authIdLayout.setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.auth_info_tip).setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.auth_id_line_1).setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.auth_id_line_2).setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.auth_id_line_3).setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.GONE : View.VISIBLE);

        root.findViewById(R.id.ui_account_bind_wechat).setVisibility(ShareAvailability.isWechatShareEnabled() ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.ui_account_bind_qq).setVisibility(ShareAvailability.isQqShareEnabled() ? View.VISIBLE : View.GONE);

        portraitLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        modifyPwdText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        interestLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        authNameLayout.setOnClickListener(this);
        authIdLayout.setOnClickListener(this);


        // The progress background color follows SkinChangeHelper: one color in the default mode
        // and another otherwise.
        headerProgress.setmBackgroundColor(getResources().getColor(SkinChangeHelper.getInstance().isDefaultMode() ? com.kuaigeng.commonview.R.color.theme_text_color_FFFFFF_dmodel : com.kuaigeng.commonview.R.color.theme_page_bg_FFFFFF_night));

        refreshUserInfo();
        refreshBindStates();
        // isInit=true draws the value instantly. Comparing exactly with 1f works because the
        // result is always one of 0.25, 0.5, 0.75 or 1, which floats hold exactly.
        float percent = updateHeaderProgress(true);

        if (percent == 1f) {
            headerLayout.setVisibility(View.GONE);
        }


        // Each toggle handler writes isOpened() back through setOpened before acting. Binding and
        // unbinding then run asynchronously, and refreshBindStates sets the final position from
        // KgUserInfo.
        wechatSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "绑定微信 ");
                }
                wechatSwitch.setOpened(wechatSwitch.isOpened());

                // A true return from showWechatMissingToast stops the bind here. authorizeWeChat
                // then checks installation and API support itself.
                if (ShareAvailability.showWechatMissingToast()) {
                    return;
                }

                AccountMgrFragment.this.authorizeWeChat();
            }

            @Override
            public void toggleToOff(View view) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "解绑绑定微信");
                }
                wechatSwitch.setOpened(wechatSwitch.isOpened());
                // Unbinding goes through confirmUnbind, which may send the user to bind a phone
                // instead.
                confirmUnbind("1");
            }
        });
        qqSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "绑定qq ");
                }
                qqSwitch.setOpened(qqSwitch.isOpened());
                if (ShareAvailability.showQqMissingToast(getActivity())) {
                    return;
                }
                SocialLogin.getInstance(AccountMgrFragment.this.getActivity()).loginQq(new OauthListener(AccountMgrFragment.this));
            }

            @Override
            public void toggleToOff(View view) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "解绑绑定qq ");
                }
                qqSwitch.setOpened(qqSwitch.isOpened());
                confirmUnbind("2");
            }
        });
        sinaSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "绑定新浪 ");
                }
                sinaSwitch.setOpened(sinaSwitch.isOpened());

                // Source "3" starts loginWeibo with no availability check first, unlike the other
                // two switches.
                SocialLogin.getInstance(AccountMgrFragment.this.getActivity()).loginWeibo(new OauthListener(AccountMgrFragment.this));
            }

            @Override
            public void toggleToOff(View view) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "解绑绑定新浪 ");
                }
                sinaSwitch.setOpened(sinaSwitch.isOpened());
                confirmUnbind("3");
            }
        });


    }

    /**
     * Only the four success codes for fields counted by updateHeaderProgress trigger a recount.
     * The auth name and auth ID codes do not, because those fields are not part of the percentage.
     * The call is made to animate the header toward the new value.
     */
    private void refreshHeaderProgress(int what) {
        switch (what) {
            case MSG_GENDER_UPDATED:
            case MSG_INTEREST_UPDATED:
            case MSG_SIGNATURE_REQUEST:
            case MSG_NICKNAME_REQUEST:
                float percent = updateHeaderProgress(false);
                if (percent == 1f && headerLayout.getVisibility() == View.GONE) {

                }

                break;
        }
    }

    /**
     * Counts how many of four fields are non-empty (nickname, signature, job and intro) and
     * divides by 4, with 0.25 as the floor. Example: nickname and job set, signature and intro
     * empty gives f = 2, so 0.5 is shown as "50%". No field set gives 0, raised to 0.25. isInit
     * chooses setPercentInstant over the animated setPercent, and the shown value is returned.
     */
    public float updateHeaderProgress(boolean isInit) {
        float f = 0f;
        if (!TextUtils.isEmpty(KgUserInfo.getInstance().getNickName())) {
            f += 1f;
        }

        if (!TextUtils.isEmpty(KgUserInfo.getInstance().getSignature())) {
            f += 1f;
        }


        if (!TextUtils.isEmpty(KgUserInfo.getInstance().getJob())) {
            f += 1f;
        }

        if (!TextUtils.isEmpty(KgUserInfo.getInstance().getIntro())) {
            f += 1f;
        }
        float percent = f / 4f;
        // Zero or one filled field gives 0 or 0.25; both take the else branch and show 25%.
        if (percent > 0.25f) {
            if (isInit) {
                headerProgress.setPercentInstant(percent);
            } else {
                headerProgress.setPercent(percent);
            }

        } else {
            headerProgress.setPercentInstant(0.25f);
            percent = 0.25f;
        }
        // (int)(percent * 100f) turns 0.75 into 75; the percent sign is appended and the result
        // fills the kg_bind_header_msg2 format.
        headerMsg2Text.setText(String.format(getResources().getString(R.string.kg_bind_header_msg2), ((int) (percent * 100f) + "%")));
        return percent;
    }

    /**
     * Refuses to start the source "1" login when SocialLogin reports the app missing (resource
     * toast) or its API unsupported (long toast). Otherwise it starts loginWeixin with an
     * OauthListener for this fragment.
     */
    private void authorizeWeChat() {

        if (!SocialLogin.getInstance(this.getActivity()).isWxInstalled()) {
            PromptHolder.getInstance().showResMessage(AppContext.get(), R.string.weixin_dialog_msg_no_weixin_app);
            return;
        } else if (!SocialLogin.getInstance(this.getActivity()).isWxSupportApi()) {
            android.widget.Toast.makeText(getContext(), "请更新您的微信版本", android.widget.Toast.LENGTH_LONG).show();
            return;
        }

        SocialLogin.getInstance(this.getActivity()).loginWeixin(new OauthListener(this));

    }

    /**
     * Posts userUnBindThirdAction for source "1", "2" or "3". Success needs code A0000, msg ok and
     * data.ret == 1. The source's bound flag and display name are then cleared in KgUserInfo
     * before MSG_UNBIND_SUCCESS is sent, so the handler's refreshBindStates sees the new state.
     * Each outcome ends in a message that refreshes the switches and closes the loading dialog.
     */
    private void unbindThirdAccount(final String source, boolean showLoadingDialog) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "doThirdLogin source = " + source);
        }

        if (showLoadingDialog) {
            this.showLoadingDialog("");
        }

        UserProtocolController.postSource(source, "userUnBindThirdAction", new StringCallback() {
            @Override
            public void onFailure(NetException e) {
                String msgError = e.toString();

                // Statistics codes per source: "1" uses 5, "2" uses 7 and "3" uses 6. The second
                // argument is 1 for failure and 0 for success.
                if ("1".equals(source)) {
                    StatisticsHelper.trackAccountManagerClick(5, 1, msgError);
                    StatisticsHelper.trackAccountChange(5, null, 1, msgError);
                } else if ("2".equals(source)) {
                    StatisticsHelper.trackAccountManagerClick(7, 1, msgError);
                    StatisticsHelper.trackAccountChange(7, null, 1, msgError);
                } else if ("3".equals(source)) {
                    StatisticsHelper.trackAccountManagerClick(6, 1, msgError);
                    StatisticsHelper.trackAccountChange(6, null, 1, msgError);
                }

                // Carries the exception text in obj, so the handler's toast appends it to the
                // failure text.
                Message msg = mWorkerHandler.obtainMessage();
                msg.what = MSG_UNBIND_FAILED;
                msg.obj = msgError;
                mWorkerHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(NetResponse<String> response) {


                // A body that is not JSON leaves jsonObject null and ends in a bare
                // MSG_UNBIND_FAILED, with no statistics recorded.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "userUnBindThirdAction jsonObject = " + jsonObject);
                }

                if (jsonObject != null) {
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");

                    if ("A0000".equals(code) && "ok".equals(msg) && jsonObject.optJSONObject("data") != null && jsonObject.optJSONObject("data").optInt("ret") == 1) {

                        if ("1".equals(source)) {
                            // Each source's state is a flag plus a display name. Source "1" uses
                            // isVip with getAddress, "2" uses isEnterprise with getSchool, and "3"
                            // uses isAuthFlag with getCompany. refreshBindStates reads these same
                            // pairs.
                            KgUserInfo.getInstance().setVip(false);
                            KgUserInfo.getInstance().setAddress(null);

                            StatisticsHelper.trackAccountManagerClick(5, 0, null);
                            StatisticsHelper.trackAccountChange(5, null, 0, null);
                        } else if ("2".equals(source)) {
                            KgUserInfo.getInstance().setEnterprise(false);
                            KgUserInfo.getInstance().setSchool(null);

                            StatisticsHelper.trackAccountManagerClick(7, 0, null);
                            StatisticsHelper.trackAccountChange(7, null, 0, null);
                        } else if ("3".equals(source)) {
                            KgUserInfo.getInstance().setAuthFlag(false);
                            KgUserInfo.getInstance().setCompany(null);

                            StatisticsHelper.trackAccountManagerClick(6, 0, null);
                            StatisticsHelper.trackAccountChange(6, null, 0, null);
                        }

                        mWorkerHandler.sendEmptyMessage(MSG_UNBIND_SUCCESS);

                    } else {
                        // A rejected reply records and shows the server msg as the failure reason.
                        String msgError = jsonObject.optString("msg");
                        if ("1".equals(source)) {
                            StatisticsHelper.trackAccountManagerClick(5, 1, msgError);
                            StatisticsHelper.trackAccountChange(5, null, 1, msgError);
                        } else if ("2".equals(source)) {
                            StatisticsHelper.trackAccountManagerClick(7, 1, msgError);
                            StatisticsHelper.trackAccountChange(7, null, 1, msgError);
                        } else if ("3".equals(source)) {
                            StatisticsHelper.trackAccountManagerClick(6, 1, msgError);
                            StatisticsHelper.trackAccountChange(6, null, 1, msgError);
                        }
                        Message msgUn = mWorkerHandler.obtainMessage();
                        msgUn.what = MSG_UNBIND_FAILED;
                        msgUn.obj = msgError;
                        mWorkerHandler.sendMessage(msgUn);
                    }
                } else {
                    mWorkerHandler.sendEmptyMessage(MSG_UNBIND_FAILED);
                }
            }
        });


    }


    /**
     * Resumes whichever flow asked. Code 200 (storage for the gallery) calls pickPhoto, and codes
     * 100 (storage for the camera) and 101 (camera) call takePhoto, which may in turn request 101.
     * A denial or an empty result shows a toast. super runs for every code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200: {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    pickPhoto();

                } else {
                    PromptHolder.getInstance().showMessage(AppContext.get(), "无法获取权限!");
                }
                break;
            }
            case 101: {
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    takePhoto();

                } else {
                    PromptHolder.getInstance().showMessage(AppContext.get(), "无法获取权限!");
                }
                break;
            }

            case 100: {


                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    PromptHolder.getInstance().showMessage(AppContext.get(), "无法获取权限!");
                }

                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * For each source it acts only when the switch and its KgUserInfo flag disagree. It then sets
     * the switch to the flag and rewrites the label as the platform name, adding the bound name in
     * parentheses when bound and known. Example: isVip true, address "abc", switch off gives the
     * switch on and kg_wechat followed by "(abc)". A switch that already matches keeps its old
     * label. It returns early when detached because getString needs an attached fragment.
     */
    private void refreshBindStates() {
        if (!isAdded()) {
            return;
        }

        if ((wechatSwitch.isOpened() && !KgUserInfo.getInstance().isVip()) || (!wechatSwitch.isOpened() && KgUserInfo.getInstance().isVip())) {
            wechatSwitch.setOpened(KgUserInfo.getInstance().isVip());

            String address = KgUserInfo.getInstance().getAddress();
            String replace = "";
            if (!TextUtils.isEmpty(address) && wechatSwitch.isOpened()) {
                replace = "(" + address + ")";
            }
            wechatNameText.setText(getString(R.string.kg_wechat) + replace);
        }

        if ((qqSwitch.isOpened() && !KgUserInfo.getInstance().isEnterprise()) || (!qqSwitch.isOpened() && KgUserInfo.getInstance().isEnterprise())) {
            qqSwitch.setOpened(KgUserInfo.getInstance().isEnterprise());
            String school = KgUserInfo.getInstance().getSchool();
            String replace = "";
            if (!TextUtils.isEmpty(school) && qqSwitch.isOpened()) {
                replace = "(" + school + ")";
            }
            qqNameText.setText(getString(R.string.kg_qq) + replace);
        }

        if ((sinaSwitch.isOpened() && !KgUserInfo.getInstance().isAuthFlag()) || (!sinaSwitch.isOpened() && KgUserInfo.getInstance().isAuthFlag())) {
            sinaSwitch.setOpened(KgUserInfo.getInstance().isAuthFlag());
            String company = KgUserInfo.getInstance().getCompany();
            String replace = "";
            if (!TextUtils.isEmpty(company) && sinaSwitch.isOpened()) {
                replace = "(" + company + ")";
            }
            sinaNameText.setText(getString(R.string.kg_sina_weibo) + replace);

        }
    }

    /**
     * 打开图片选择框
     */
    private void pickImage() {
        // Asks for any openable image with request code MSG_PICK_IMAGE. If starting the activity
        // throws, for example when no app handles the intent, the crop_pick_error toast is shown
        // instead.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(intent, MSG_PICK_IMAGE);
        } catch (Exception e) {
            showImagePickerError(getContext());
        }
    }

    /**
     * 打开裁剪页面，结果写入 photoUri
     */
    private void startCrop(Uri uri, Uri photoUri) {
        // Launches CropImageActivity on the source image with extras as_png false, aspect_x and
        // aspect_y 1, and max_x and max_y 200, writing to photoUri. The result returns as
        // MSG_CROP_IMAGE. The camera path passes the same URI as both source and output.
        Intent in = new Intent();
        in.setClass(getActivity(), CropImageActivity.class);
        in.setData(uri);
        in.putExtra("output", photoUri);
        in.putExtra("as_png", false);
        in.putExtra("aspect_x", 1);
        in.putExtra("aspect_y", 1);
        in.putExtra("max_x", 200);
        in.putExtra("max_y", 200);
        startActivityForResult(in, MSG_CROP_IMAGE);
    }

    /**
     * Carries SocialLogin callbacks back to the fragment through a WeakReference, so a pending
     * login does not keep a closed screen reachable. Each callback checks that the fragment still
     * exists and isAdded before touching it. The int argument is the platform number, turned into
     * the source string with String.valueOf.
     */
    public static class OauthListener implements SocialAuthCallback {

        public WeakReference<AccountMgrFragment> activityRef;

        public OauthListener(AccountMgrFragment accountMgrFragment) {
            activityRef = new WeakReference<>(accountMgrFragment);
        }

        /**
         * Success passes the open ID, token, nickname, icon and union ID to userBindThirdAction,
         * which binds them on the server.
         */
        @Override
        public void onSuccess(int i, ShareAuthResult authResult) {
            DebugLog.d(AccountMgrFragment.TAG, "OauthListener onSuccess platform: " + i + " isAdded:" + (activityRef.get() != null ? activityRef.get().isAdded() : "null"));

            if (activityRef.get() != null && activityRef.get().isAdded()) {
                activityRef.get().userBindThirdAction(String.valueOf(i), authResult.getOpenId(), authResult.getToken(), authResult.getNickName(), authResult.getUserIcon(), authResult.getUnionId());
            }
        }

        /**
         * Posts MSG_OAUTH_START, which no handler case acts on.
         */
        @Override
        public void onStart() {
            if (activityRef.get() != null && activityRef.get().isAdded()) {
                activityRef.get().mWorkerHandler.sendEmptyMessage(MSG_OAUTH_START);
            }

        }

        /**
         * Failure and error close the dialog and record bind statistics with result code 1; cancel
         * only closes the dialog.
         */
        @Override
        public void onFailure(int i, String msg) {
            DebugLog.d(AccountMgrFragment.TAG, "OauthListener onFailure platform: " + i + " msg:" + String.valueOf(msg));
            if (activityRef.get() != null && activityRef.get().isAdded()) {
                activityRef.get().mWorkerHandler.sendEmptyMessage(MSG_BIND_FAILED_INFO);
                activityRef.get().reportBindResult(String.valueOf(i), 1, msg);
            }
        }

        @Override
        public void onCancel(int i) {
            DebugLog.d(AccountMgrFragment.TAG, "OauthListener onCancelled platform: " + i);
            if (activityRef.get() != null && activityRef.get().isAdded()) {
                activityRef.get().mWorkerHandler.sendEmptyMessage(MSG_BIND_FAILED_INFO);
            }
        }

        @Override
        public void onError(int i, SocialException e) {
            DebugLog.d(AccountMgrFragment.TAG, "OauthListener onError platform: " + i + " msg:" + String.valueOf(e != null ? e.getMessage() : "null"));
            if (activityRef.get() != null && activityRef.get().isAdded()) {
                activityRef.get().mWorkerHandler.sendEmptyMessage(MSG_BIND_FAILED_INFO);
                activityRef.get().reportBindResult(String.valueOf(i), 1, e != null ? e.getMessage() : "");
            }
        }
    }

    /**
     * Parses the upload reply. Success needs msg ok, code A0000 and data.ret == 1; the reply is
     * then parsed into KgUserInfo, a login event is posted and MSG_PHOTO_UPDATED is sent. A
     * rejected reply sends MSG_PHOTO_FAILED with the server msg, and a non-JSON body or a network
     * failure sends it with no text. Statistics code 9 records every outcome except a rejection
     * that arrives after the fragment detached.
     */
    public static class AvatarUploadCallback extends StringCallback {
        public WeakReference<AccountMgrFragment> activityRef;

        public AvatarUploadCallback(AccountMgrFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            String result = response.getBody();

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onResponse, result = " + result);
            }

            try {
                JSONObject json = new JSONObject(result);

                if (TextUtils.equals(json.optString("msg"), "ok") && TextUtils.equals(json.optString("code"), "A0000") && json.optJSONObject("data") != null && json.optJSONObject("data").optInt("ret", 0) == 1) {
                    UserParseUtils.parseUpdateUserInfo(json);
                    SharingEvents.postLoginEvent();


                    StatisticsHelper.trackAccountChange(9, null, 0, null);
                    // The success message checks only that the fragment still exists, not isAdded.
                    // The handler itself checks isAdded before touching views.
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().mWorkerHandler.sendEmptyMessage(MSG_PHOTO_UPDATED);
                    }

                } else {
                    if (activityRef != null && activityRef.get() != null && activityRef.get().isAdded()) {
                        Message msg = activityRef.get().mWorkerHandler.obtainMessage(MSG_PHOTO_FAILED);
                        msg.obj = json.optString("msg");
                        activityRef.get().mWorkerHandler.sendMessage(msg);
                        StatisticsHelper.trackAccountChange(9, null, 1, json.optString("msg"));
                    }
                }
            } catch (JSONException e) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().mWorkerHandler.sendEmptyMessage(MSG_PHOTO_FAILED);
                }
                StatisticsHelper.trackAccountChange(9, null, 1, e.getMessage());
            }
        }

        @Override
        public void onFailure(NetException e) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onErrorResponse, " + e.getMessage());
            }

            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().mWorkerHandler.sendEmptyMessage(MSG_PHOTO_FAILED);
            }
            StatisticsHelper.trackAccountChange(9, null, 1, e.getMessage());
        }
    }

    /**
     * 显示修改头像对话框
     */
    private void showModifyPopupMenu() {
        // Builds the menu once, with this fragment as its listener, and reuses it afterwards.
        if (sharePopupMenu == null) {
            sharePopupMenu = new SharePopupMenu(getActivity(), this);
        }

        sharePopupMenu.show();

    }

    /**
     * 显示无效图片提示.
     *
     * @param context
     */
    private void showImagePickerError(Context context) {
        // Uses the application context so the toast does not hold the passed context.
        android.widget.Toast.makeText(context.getApplicationContext(), R.string.crop_pick_error, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Routes each row. Text fields open UserFragmentActivity pages (15 nickname, 14 signature, 16
     * auth name, 17 auth ID), whose results come back in onActivityResult; 21 opens the advanced
     * settings without a result. Gender and interest use in-place dialogs that call updateUserInfo
     * directly with field codes 3 and 6. Changing the password is offered only when
     * getPrimaryToken is non-empty.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.portrait_ly) {
            showModifyPopupMenu();
            StatisticsHelper.trackAccountManagerClick(9, 0, null);
        } else if (viewId == R.id.nickname_ly) {
            UserFragmentActivity.openForResult(this, 15, REQUEST_SET_NICKNAME);
            StatisticsHelper.trackAccountManagerClick(10, 0, null);
        } else if (viewId == R.id.signature_ly) {
            UserFragmentActivity.openForResult(this, 14, REQUEST_SET_SIGNATURE);
            StatisticsHelper.trackAccountManagerClick(11, 0, null);
        } else if (viewId == R.id.phone_ly) {
            startActivityForResult(new Intent(getContext(), UserBindPhoneDialogActivity.class), REQUEST_BIND_PHONE);
            StatisticsHelper.trackAccountManagerClick(4, 0, null);
        } else if (viewId == R.id.modify_pwd_tx) {
            if (!TextUtils.isEmpty(KgUserInfo.getInstance().getPrimaryToken())) {
                // The prompt shows the stored number through formatSecurePhoneNumber, and the
                // password page opens only after the user confirms.
                DialogUtils.showConfirmDialog(getActivity(), getString(R.string.kg_user_editor_password_tip, StringUtils.formatSecurePhoneNumber(KgUserInfo.getInstance().getPrimaryToken())), getString(R.string.common_dialog_confirm), getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        startActivityForResult(new Intent(getContext(), UserChangePasswordDialogActivity.class), REQUEST_CHANGE_PASSWORD);
                    }
                }, null);
            }
        } else if (viewId == R.id.logout_txt) {
            logoutAccount();
            StatisticsHelper.trackAccountManagerClick(16, 0, null);
        } else if (viewId == R.id.interest_ly) {
            StatisticsHelper.trackAccountManagerClick(13, 0, null);
            InterestDialog.show(getActivity(), new InterestDialog.InterestSelectListener() {
                @Override
                public void onSelected(InterestConfig interestConfig) {
                    // interestConfig.toJson() is sent as the new value. On success,
                    // handleMessageImpl parses the returned intro with InterestConfig.
                    updateUserInfo(interestConfig.toJson(), 6);

                }
            });
        } else if (viewId == R.id.gender_ly) {
            GenderDialog.show(getActivity(), KgUserInfo.getInstance().getJob(), new GenderDialog.GenderSelectListener() {

                @Override
                public void onStateChanged(int sex) {
                    // The int from GenderDialog is sent as text, so 1 becomes "1", which the
                    // gender row shows as 男.
                    updateUserInfo(sex + "", 3);

                }
            });
            StatisticsHelper.trackAccountManagerClick(12, 0, null);
        } else if (viewId == R.id.auth_name_ly) {
            StatisticsHelper.trackAccountManagerClick(14, 0, null);
            UserFragmentActivity.openForResult(this, 16, REQUEST_SET_AUTH_NAME);
        } else if (viewId == R.id.auth_id_ly) {
            StatisticsHelper.trackAccountManagerClick(15, 0, null);
            UserFragmentActivity.openForResult(this, 17, REQUEST_SET_AUTH_ID);
        } else if (viewId == R.id.high_level_setting) {
            StatisticsHelper.trackAccountManagerClick(17, 0, null);
            UserFragmentActivity.open(getContext(), 21);
        }
    }

    /**
     * Sends the logout request and, on success or failure alike, logs out of SocialLogin, clears
     * KgUserInfo and the interest cache, resets sharing and finishes the host activity. The local
     * session therefore ends even when the server cannot be reached.
     */
    private void logoutAccount() {
        this.showLoadingDialog("");
        UserProtocolController.sendTokenRequest("AcoountMgrFragment", new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                DebugLog.e(TAG, "userLogoutAction onSuccess:" + response.getBody());
                AccountMgrFragment.this.dismissDialog();
                SocialLogin.getInstance(AccountMgrFragment.this.getActivity()).logout();
                KgUserInfo.getInstance().logout();
                InterestConfig.clearCache();


                SharingEvents.resetSharing();

                if (AccountMgrFragment.this.getActivity() != null) {
                    AccountMgrFragment.this.getActivity().finish();
                }
            }

            @Override
            public void onFailure(NetException e) {
                DebugLog.e(TAG, "userLogoutAction error:" + e.getMessage());
                AccountMgrFragment.this.dismissDialog();
                SocialLogin.getInstance(AccountMgrFragment.this.getActivity()).logout();
                KgUserInfo.getInstance().logout();
                InterestConfig.clearCache();
                SharingEvents.resetSharing();
                if (AccountMgrFragment.this.getActivity() != null) {
                    AccountMgrFragment.this.getActivity().finish();
                }
            }
        });
    }

    /**
     * Ignores anything but RESULT_OK, so a cancelled camera, picker or crop leaves the avatar
     * unchanged. For images, camera code 0 and MSG_PICK_IMAGE lead to startCrop, and
     * MSG_CROP_IMAGE starts the upload. Field pages return their text under the extra keys read
     * below, and it is sent through updateUserInfo with field codes 1, 2, 5 and 4.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case MSG_PICK_IMAGE:
                // The chosen image is turned into a file path. A null path ends the chain without
                // a message, and a fresh default URI becomes the crop output.
                String path = getPathFromIntent(data);
                if (path != null) {
                    if (mPhotoUri != null) {
                        mPhotoUri = null;
                    }

                    mPhotoUri = UserProtocolController.getDefaultPhotoUri(getContext());
                    startCrop(Uri.fromFile(new File(path)), mPhotoUri);
                    DebugLog.d(TAG, "onActivityResult photoUri :" + mPhotoUri);
                }

                break;

            case MSG_CROP_IMAGE:
                DebugLog.d(TAG, "onActivityResult CROP_PIC photoUri :" + mPhotoUri);

                if (mPhotoUri != null) {
                    // Hides the old portrait and shows a spinner until MSG_PHOTO_UPDATED or
                    // MSG_PHOTO_FAILED arrives. The upload is started from a ThreadPools task
                    // rather than inline.
                    portraitImage.setVisibility(View.GONE);
                    startLoadingAnimation(portraitLoading);
                    final AvatarUploadCallback uploadCallback = new AvatarUploadCallback(this);

                    ThreadPools.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            UserProtocolController.uploadUserPhoto(getContext(), false, KgUserInfo.getInstance().getToken(), mPhotoUri, uploadCallback);
                        }
                    });
                }
                break;

            // 拍照返回
            case 0:
                // The camera wrote into mPhotoUri, so the crop reads that file and overwrites it.
                startCrop(mPhotoUri, mPhotoUri);
                break;

            case REQUEST_BIND_PHONE:
                // Whether this counts as a first bind or a change depends on getPrimaryToken being
                // empty, read before it is overwritten below. The returned number is then stored
                // and marked verified, shown masked, and the password row appears with text chosen
                // by getStatus() == 1.
                StatisticsHelper.trackAccountManagerClick(TextUtils.isEmpty(KgUserInfo.getInstance().getPrimaryToken()) ? 0 : 4, 0, null);
                PromptHolder.getInstance().showMessage(AppContext.get(), TextUtils.isEmpty(KgUserInfo.getInstance().getPrimaryToken()) ? "绑定手机成功" : "修改手机成功");
                if (data != null) {
                    String phone = data.getStringExtra(UserBindPhoneDialogActivity.class.getSimpleName());
                    KgUserInfo.getInstance().setPrimaryToken(phone);
                    KgUserInfo.getInstance().setVerified(true);

                    phoneText.setText(StringUtils.formatSecurePhoneNumber(phone));
                    phoneStateText.setText(R.string.kg_modify_change_phone_number);
                    modifyPwdText.setVisibility(View.VISIBLE);
                    modifyPwdText.setText(KgUserInfo.getInstance().getStatus() == 1 ? R.string.kg_modify_pwd : R.string.kg_user_have_no_password);
                }
                break;
            case REQUEST_CHANGE_PASSWORD:
                // The toast reflects the status before it is set to 1. After this the row reads
                // kg_modify_pwd.
                PromptHolder.getInstance().showMessage(AppContext.get(), KgUserInfo.getInstance().getStatus() == 1 ? "修改密码成功" : "设置密码成功");
                modifyPwdText.setText(R.string.kg_modify_pwd);
                KgUserInfo.getInstance().setStatus(1);

                break;

            case REQUEST_SET_NICKNAME:
                if (data != null) {
                    String name = data.getStringExtra("AccountSetNickNameFragment");
                    updateUserInfo(name, 1);
                }
                break;

            case REQUEST_SET_SIGNATURE:
                if (data != null) {

                    String signature = data.getStringExtra("AccountSetSignatureFragment");
                    updateUserInfo(signature, 2);
                }
                break;
            case REQUEST_SET_AUTH_NAME:
                if (data != null) {

                    // The auth name page returns its text under the same
                    // AccountSetNickNameFragment key as the nickname page.
                    String hometown = data.getStringExtra("AccountSetNickNameFragment");
                    updateUserInfo(hometown, 5);
                }
                break;
            case REQUEST_SET_AUTH_ID:
                if (data != null) {

                    String auth_id = data.getStringExtra("AccountSetAuthIdFragment");
                    updateUserInfo(auth_id, 4);
                }
                break;
            // Request 59 turns adolescent mode off in ConfigManager and in AdolescentModeHelper,
            // announces it with an AdolescentModeEvent on EventBus, and then logs out.
            case 59: {
                ConfigManager.getInstance().putBoolean("bb_adolescent_mode_is_open", false);
                AdolescentModeHelper.getInstance().setEnabled(false);
                EventBus.getDefault().post(new AdolescentModeEvent(false));
                logoutAccount();
                break;
            }
        }
    }

    /**
     * Counts the login methods still attached: the three source flags plus a verified phone. When
     * the only one is a third-party binding, the user is sent to bind a phone (REQUEST_BIND_PHONE)
     * instead of unbinding. Example: isVip true and the rest false gives 1 and opens the phone
     * page; isVip plus isVerified gives 2 and shows the confirm dialog. Confirming calls
     * unbindThirdAccount with the loading dialog.
     */
    private void confirmUnbind(String mSource) {
        int bindNumber = 0;
        if (KgUserInfo.getInstance().isVip()) {
            bindNumber++;
        }

        if (KgUserInfo.getInstance().isEnterprise()) {
            bindNumber++;
        }

        if (KgUserInfo.getInstance().isAuthFlag()) {
            bindNumber++;
        }

        if (KgUserInfo.getInstance().isVerified()) {
            bindNumber++;
        }

        final String source = mSource;
        if (!"1".equals(source) && !"2".equals(source)) {
            "3".equals(source);
        }

        if (bindNumber == 1 && !KgUserInfo.getInstance().isVerified()) {
            Intent intent = new Intent(this.getContext(), UserBindPhoneDialogActivity.class);
            intent.putExtra("title", "解绑后将无法登录\n请先绑定手机号");
            this.startActivityForResult(intent, REQUEST_BIND_PHONE);
            return;
        }

        PromptHolder.getInstance().showConfirmDialog(getActivity(), "确认解除绑定", "解除绑定后，您将无法再通过此授权方式登录当前账号", "确认", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AccountMgrFragment.this.unbindThirdAccount(source, true);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    /**
     * Fills every profile row from KgUserInfo, using hint strings for empty values. Gender maps
     * job "1" and "2" to labels and anything else to the hint. The phone is shown masked; with no
     * phone, the bind prompt shows and the password row is hidden. A null InterestConfig parse
     * leaves the interest text as the layout set it.
     */
    private void refreshUserInfo() {
        KgUserInfo userInfo = KgUserInfo.getInstance();

        if (userInfo == null) {
            return;
        }

        ImageLoader2.getInstance().loadImage(this, portraitImage, userInfo.getUserIcon(), R.drawable.item_user_icon_placeholder_color);

        nicknameText.setText(StringUtils.maskNull(userInfo.getNickName()));
        if (!TextUtils.isEmpty(userInfo.getSignature())) {
            signatureText.setText(StringUtils.maskNull(userInfo.getSignature()));
        } else {
            signatureText.setText(R.string.kg_user_signature_hint);
        }

        // An empty getPrimaryToken means no phone is bound; this same test decides whether the
        // password row is offered in onClick.
        if (TextUtils.isEmpty(userInfo.getPrimaryToken())) {
            phoneText.setText(R.string.kg_phoneNumber);
            phoneStateText.setText(R.string.kg_modify_bind_phone_number);
            modifyPwdText.setVisibility(View.GONE);

        } else {
            //对手机号码进行脱敏
            phoneText.setText(StringUtils.formatSecurePhoneNumber(userInfo.getPrimaryToken()));

            phoneStateText.setText(R.string.kg_modify_change_phone_number);
            modifyPwdText.setText(userInfo.getStatus() == 1 ? R.string.kg_modify_pwd : R.string.kg_user_have_no_password);

        }
        if (TextUtils.isEmpty(userInfo.getJob())) {
            genderText.setText(getString(R.string.kg_account_name_hint));
        } else if ("1".equals(userInfo.getJob())) {
            genderText.setText("男");
        } else if ("2".equals(userInfo.getJob())) {
            genderText.setText("女");
        } else {
            genderText.setText(getString(R.string.kg_account_name_hint));
        }

        if (!TextUtils.isEmpty(userInfo.getIntro())) {

            InterestConfig config = InterestConfig.parse(userInfo.getIntro());
            if (config != null) {
                interestText.setText(config.summarize());

            }
        } else {
            interestText.setText(R.string.kg_account_ids_hint);
        }

        if (!TextUtils.isEmpty(userInfo.getBio())) {
            authIdText.setText(userInfo.getBio());
        } else {
            authIdText.setText(getString(R.string.kg_bind_auth_id_hint));
        }

        if (!TextUtils.isEmpty(userInfo.getHometown())) {
            authNameText.setText(userInfo.getHometown());
        } else {
            authNameText.setText(getString(R.string.kg_bind_auth_name_hint));
        }
    }

    /**
     * 停止加载动画（loading）并隐藏
     */
    private void stopLoadingAnimation(ImageView image) {
        // Depends on the tag set by startLoadingAnimation; a view that was never animated is only
        // hidden.
        if (image != null) {
            image.setVisibility(View.GONE);
            if (image.getTag() != null && image.getTag() instanceof LoadingDrawable) {
                ((LoadingDrawable) image.getTag()).stop();
            }
        }
    }

    /**
     * 根据不同的方式，选择图片
     *
     * @param item 0-拍照 1-相册选择
     */
    private void getAvatar(int item) {
        switch (item) {
            case 1:
                pickImage();
                break;
            case 0:
                // Passes mPhotoUri and request code 0 to the camera helper, so case 0 in
                // onActivityResult resumes the flow.
                IntentUtils.callSystemCameraPage(this, mPhotoUri, 0, null);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when there is no intent; otherwise CommonUtils.getPath turns the returned
     * content URI into a file path.
     */
    private String getPathFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        Uri uri = intent.getData();
        String path = CommonUtils.getPath(getContext(), uri);
        DebugLog.d(TAG, "select img :" + path);
        return path;
    }


    @Override
    public boolean isHeaderShown() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends one profile field to the server. param selects it: 1 nickname, 2 signature, 3 gender,
     * 4 auth ID, 5 auth name, 6 interest. The row is blanked and its spinner started first.
     * Success needs msg ok, code A0000 and data.ret == 1; KgUserInfo is then refreshed from the
     * reply, setMember(false) is applied and the field's success MSG_ is posted. Every other
     * outcome goes through sendUpdateResult, except a network failure after detaching, which is
     * dropped.
     */
    private void updateUserInfo(String v, final int param) {
        String et_companyName = "";
        if (param == 1) {
            nicknameText.setText("");
            startLoadingAnimation(nicknameLoading);
        } else if (param == 2) {

            signatureText.setText("");
            startLoadingAnimation(signatureLoading);
        } else if (param == 3) {
            genderText.setText("");
            startLoadingAnimation(genderLoading);
        } else if (param == 4) {
            authIdText.setText("");
            // Only the auth ID update also sends the current auth name text, trimmed, or "" when no
            // auth name is set. All other fields send "".
            et_companyName = TextUtils.isEmpty(KgUserInfo.getInstance().getHometown()) ? "" : authNameText.getText().toString().trim();
            startLoadingAnimation(authIdLoading);
        } else if (param == 5) {
            authNameText.setText("");
            startLoadingAnimation(authNameLoading);
        } else if (param == 6) {
            interestText.setText("");
            startLoadingAnimation(interestLoading);
        }


        UserProtocolController.updateUserField(v, et_companyName, param, "AccountMgrFragment", new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                JSONObject jsonObject = null;

                String msg = null;
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoAction onResponse jsonObject = " + jsonObject);
                }

                if (jsonObject != null) {
                    String msg2 = jsonObject.optString("msg");

                    if ("ok".equals(msg2) && "A0000".equals(jsonObject.optString("code")) && jsonObject.optJSONObject("data") != null && jsonObject.optJSONObject("data").optInt("ret", 0) == 1) {
                        UserParseUtils.parseUpdateUserInfo(jsonObject);
                        // Applied after the reply is parsed, so this flag ends false even if the
                        // parsed reply set it.
                        KgUserInfo.getInstance().setMember(false);
                        SharingEvents.postLoginEvent();
                        if (param == 1) {
                            mWorkerHandler.sendEmptyMessage(MSG_NICKNAME_REQUEST);
                            StatisticsHelper.trackAccountChange(10, v, 0, "");
                        } else if (param == 2) {
                            mWorkerHandler.sendEmptyMessage(MSG_SIGNATURE_REQUEST);
                            StatisticsHelper.trackAccountChange(11, v, 0, "");
                        } else if (param == 3) {
                            mWorkerHandler.sendEmptyMessage(MSG_GENDER_UPDATED);
                            StatisticsHelper.trackAccountChange(12, v, 0, "");
                        } else if (param == 4) {
                            mWorkerHandler.sendEmptyMessage(MSG_AUTH_ID_UPDATED);
                            StatisticsHelper.trackAccountChange(15, v, 0, "");
                        } else if (param == 5) {
                            mWorkerHandler.sendEmptyMessage(MSG_AUTH_NAME_UPDATED);
                            StatisticsHelper.trackAccountChange(14, v, 0, "");
                        } else if (param == 6) {
                            mWorkerHandler.sendEmptyMessage(MSG_INTEREST_UPDATED);
                            StatisticsHelper.trackAccountChange(13, "", 0, "");
                        }
                        return;
                    } else {
                        msg = jsonObject.optString("msg");
                    }
                }
                // Reached when the body is not JSON (msg stays null, so the handler shows its
                // default text) or the server rejected the change (its msg is both recorded and
                // shown).
                sendUpdateResult(v, param, msg, msg);
            }

            @Override
            public void onFailure(NetException e) {

                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoAction onErrorResponse = " + e);
                }

                if (!isAdded()) {
                    return;
                }

                String msg = "";

                // A network failure records the exception message but shows the timeout string, or
                // an empty string when no resources are available.
                if (getContext() != null && getContext().getResources() != null) {
                    msg = getContext().getResources().getString(R.string.kg_share_helper_net_out_time_msg);
                }
                sendUpdateResult(v, param, e.getMessage(), msg);
            }
        });


    }

    /**
     * Maps param to its failure MSG_ code and statistics code; for example param 4 gives
     * MSG_AUTH_ID_FAILED and statistics code 15. msgError goes to statistics, and msg becomes the
     * toast text in obj.
     */
    private void sendUpdateResult(String v, int param, String msgError, String msg) {
        Message m = mWorkerHandler.obtainMessage();
        if (param == 1) {
            m.what = MSG_NICKNAME_FAILED;
            StatisticsHelper.trackAccountChange(10, v, 1, msgError);
        } else if (param == 2) {
            m.what = MSG_SIGNATURE_FAILED;
            StatisticsHelper.trackAccountChange(11, v, 1, msgError);
        } else if (param == 3) {
            m.what = MSG_GENDER_FAILED;
            StatisticsHelper.trackAccountChange(12, v, 1, msgError);
        } else if (param == 4) {
            m.what = MSG_AUTH_ID_FAILED;
            StatisticsHelper.trackAccountChange(15, v, 1, msgError);
        } else if (param == 5) {
            m.what = MSG_AUTH_NAME_FAILED;
            StatisticsHelper.trackAccountChange(14, v, 1, msgError);
        } else if (param == 6) {
            m.what = MSG_INTEREST_FAILED;
            StatisticsHelper.trackAccountChange(13, "", 1, msgError);
        }
        m.obj = msg;
        mWorkerHandler.sendMessage(m);
    }

    /**
     * Closes any loading dialog left from this view and recycles the decoded avatar bitmap.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        dismissDialog();

        if (mAvatarBitmap != null) {
            mAvatarBitmap.recycle();
            mAvatarBitmap = null;
        }
    }

    /**
     * Static logout for callers outside this screen. It does nothing unless KgUserInfo is active,
     * and on either reply it resets sharing and clears KgUserInfo. Unlike logoutAccount it leaves
     * SocialLogin and the interest cache alone and finishes no activity.
     */
    public static void silentLogout(final Context context) {
        if (!KgUserInfo.getInstance().isActive()) {
            return;
        }
        UserProtocolController.sendTokenRequest("silentLogout", new StringCallback() {

            @Override
            public void onSuccess(NetResponse<String> response) {

                DebugLog.e(TAG, "userLogoutAction onSuccess:" + response.getBody());
                SharingEvents.resetSharing();
                KgUserInfo.getInstance().logout();

            }

            @Override
            public void onFailure(NetException e) {
                DebugLog.e(TAG, "userLogoutAction onError:" + e.getMessage());
                SharingEvents.resetSharing();
                KgUserInfo.getInstance().logout();

            }
        });
    }

    @Override
    public boolean isNeedNavigation() {
        return false;
    }

    @Override
    public String getPageId() {
        return "accountManager";
    }

    /**
     * Records one page-view statistic each time the fragment is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatisticsHelper.trackAccountManagerShow();
    }


    /**
     * 进入绑定平台页面，统计数据
     */
    private void reportBindResult(String source, int code, String strResult) {
        // Bind statistics use click codes 1, 3 and 2 for sources "1", "2" and "3", with code 0 for
        // success and 1 for failure. Any other source records nothing.
        if ("1".equals(source)) {
            StatisticsHelper.trackAccountManagerClick(1, code, strResult);
        } else if ("2".equals(source)) {
            StatisticsHelper.trackAccountManagerClick(3, code, strResult);
        } else if ("3".equals(source)) {
            StatisticsHelper.trackAccountManagerClick(2, code, strResult);
        }
    }

    /**
     * 用户点击 使用各个平台登陆后，调用
     *
     * @param source
     * @param openid
     * @param thirdToken
     * @param nickName
     * @param userIcon
     * @param unionID
     */
    private void userBindThirdAction(final String source, final String openid, final String thirdToken, final String nickName, final String userIcon, final String unionID) {
        // The token itself is never logged, only whether it is empty.
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "doThirdLogin source = " + source);
            DebugLog.i(TAG, "doThirdLogin openid = " + openid);
            DebugLog.i(TAG, "doThirdLogin nickName = " + nickName);
            DebugLog.i(TAG, "doThirdLogin userIcon = " + userIcon);
            DebugLog.i(TAG, "doThirdLogin thirdToken isEmpty = " + TextUtils.isEmpty(thirdToken));
        }

        AccountMgrFragment.this.showLoadingDialog("");

        // Statistics identify the account by openid, falling back to the third-party token when
        // openid is empty.
        final String accountId = TextUtils.isEmpty(openid) ? thirdToken : openid;
        UserProtocolController.bindThirdPartyAccount(source, openid, thirdToken, nickName, userIcon, unionID, "userBindThirdAction", new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "userBindThirdAction jsonObject = " + jsonObject);
                }

                if (jsonObject != null) {
                    String code1 = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");

                    // Only code A0000 is checked here, unlike the unbind and update replies. On
                    // success the token and openid are stored and the source's display name and
                    // flag are set; source "3" also starts SinaFriendSync.
                    if ("A0000".equals(code1)) {
                        KgUserInfo.getInstance().setVipInfo(thirdToken);
                        KgUserInfo.getInstance().setRegion(openid);
                        if ("1".equals(source)) {
                            KgUserInfo.getInstance().setAddress(nickName);

                            KgUserInfo.getInstance().setVip(true);
                            StatisticsHelper.trackAccountChange(1, accountId, 0, null);
                        } else if ("2".equals(source)) {
                            KgUserInfo.getInstance().setSchool(nickName);

                            KgUserInfo.getInstance().setEnterprise(true);
                            StatisticsHelper.trackAccountChange(3, accountId, 0, null);
                        } else if ("3".equals(source)) {
                            KgUserInfo.getInstance().setCompany(nickName);

                            KgUserInfo.getInstance().setAuthFlag(true);
                            SinaFriendSync.getInstance().startSync();
                            StatisticsHelper.trackAccountChange(2, accountId, 0, null);
                        }
                        reportBindResult(source, 0, null);
                        PromptHolder.getInstance().showMessage(AppContext.get(), "绑定成功");
                        // Success returns after MSG_REFRESH_BIND. Every failure path falls through
                        // to MSG_REFRESH_UNBIND, which resyncs the switch with the unchanged flag
                        // and closes the dialog.
                        mWorkerHandler.sendEmptyMessage(MSG_REFRESH_BIND);
                        return;
                    } else {
                        reportBindResult(source, 1, msg);
                        PromptHolder.getInstance().showMessage(AppContext.get(), msg);
                        if ("1".equals(source)) {
                            StatisticsHelper.trackAccountChange(1, accountId, 1, msg);
                        } else if ("2".equals(source)) {
                            StatisticsHelper.trackAccountChange(3, accountId, 1, msg);
                        } else if ("3".equals(source)) {
                            StatisticsHelper.trackAccountChange(2, accountId, 1, msg);
                        }
                    }
                } else {
                    reportBindResult(source, 1, "onResponse jsonObject is null");
                    PromptHolder.getInstance().showMessage(AppContext.get(), "服务器异常");
                    if ("1".equals(source)) {
                        StatisticsHelper.trackAccountChange(1, accountId, 1, "onResponse jsonObject is null");
                    } else if ("2".equals(source)) {
                        StatisticsHelper.trackAccountChange(3, accountId, 1, "onResponse jsonObject is null");
                    } else if ("3".equals(source)) {
                        StatisticsHelper.trackAccountChange(2, accountId, 1, "onResponse jsonObject is null");
                    }
                }

                mWorkerHandler.sendEmptyMessage(MSG_REFRESH_UNBIND);
            }

            @Override
            public void onFailure(NetException e) {
                // The exception text is both recorded and appended to the failure toast.
                String strResult = e.toString();
                reportBindResult(source, 1, strResult);

                PromptHolder.getInstance().showMessage(AppContext.get(), "绑定失败:" + strResult);

                mWorkerHandler.sendEmptyMessage(MSG_REFRESH_UNBIND);
                if ("1".equals(source)) {
                    StatisticsHelper.trackAccountChange(1, accountId, 1, "onResponse jsonObject is null");
                } else if ("2".equals(source)) {
                    StatisticsHelper.trackAccountChange(3, accountId, 1, "onResponse jsonObject is null");
                } else if ("3".equals(source)) {
                    StatisticsHelper.trackAccountChange(2, accountId, 1, "onResponse jsonObject is null");
                }
            }
        });
    }
}
