package video.yixia.tv.bbuser.adolescent.forget_password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.user.PasswordValidator;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Metadata;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import annotation.NotNull;
import annotation.Nullable;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.lab.thread.UIHandlerUtils;

import app.api2.WebUrls;
import app.prefs3.ConfigManager;
import adolescent.AdolescentModeHelper;
import adolescent.AdolescentSyncHelper;
import event.AdolescentModeEvent;
import app.common2.ResourceUtils;
import app.user.adolescent.AdolescentPasswordState;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000L\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\t\n\u0002\u0010\u0002\n\u0002\b\u0007\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0006\b\u0016\u0018\u0000 *2\u00020\u0001:\u0001*B\u0019\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005¢\u0006\u0002\u0010\u0006J\u0018\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\b2\u0006\u0010\u0014\u001a\u00020\bH\u0016J\b\u0010\u0015\u001a\u00020\u0012H\u0002J\u0018\u0010\u0016\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\b2\u0006\u0010\u0014\u001a\u00020\bH\u0016J\b\u0010\u0017\u001a\u00020\u0012H\u0016J\"\u0010\u0018\u001a\u00020\u00122\u0006\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u001b\u001a\u00020\u001a2\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0016J\"\u0010\u001e\u001a\u00020\u00122\u0006\u0010\u001f\u001a\u00020\b2\u0006\u0010 \u001a\u00020!2\b\u0010\"\u001a\u0004\u0018\u00010#H\u0016J(\u0010$\u001a\u00020\u00122\u0006\u0010\u001f\u001a\u00020\b2\f\u0010\u001c\u001a\b\u0012\u0004\u0012\u00020\b0%2\b\u0010\"\u001a\u0004\u0018\u00010#H\u0016J\u0010\u0010&\u001a\u00020\u00122\u0006\u0010'\u001a\u00020\bH\u0016J\u0010\u0010(\u001a\u00020\u00122\u0006\u0010)\u001a\u00020\bH\u0016R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e¢\u0006\u0002\n\u0000R\u001c\u0010\t\u001a\u0004\u0018\u00010\bX\u0086\u000e¢\u0006\u000e\n\u0000\u001a\u0004\b\n\u0010\u000b\"\u0004\b\f\u0010\rR\u001c\u0010\u000e\u001a\u0004\u0018\u00010\bX\u0086\u000e¢\u0006\u000e\n\u0000\u001a\u0004\b\u000f\u0010\u000b\"\u0004\b\u0010\u0010\r¨\u0006+"}, d2 = {"Lvideo/yixia/tv/bbuser/adolescent/forget_password/AdolescentForgetPresenter;", "Lvideo/yixia/tv/bbuser/adolescent/forget_password/AdolescentForgetContract$IPresenter;", "context", "Landroid/content/Context;", "baseView", "Lvideo/yixia/tv/bbuser/adolescent/forget_password/AdolescentForgetContract$IView;", "(Landroid/content/Context;Lvideo/yixia/tv/bbuser/adolescent/forget_password/AdolescentForgetContract$IView;)V", "mPassword", "", "mPhone", "getMPhone", "()Ljava/lang/String;", "setMPhone", "(Ljava/lang/String;)V", "mVercode", "getMVercode", "setMVercode", "checkInput", "", "phone", "vercode", "closeAdolescentMode", "confirmClick", "destroy", "onActivityResult", "requestCode", "", "resultCode", "data", "Landroid/content/Intent;", "onFailure", "taskName", "exception", "Ltv/yixia/component/third/net/model/NetException;", "burden", "", "onSuccess", "Ltv/yixia/component/third/net/model/NetResponse;", "requestSendSms", "phoneNum", "requestSyncPassword", "pwd", "Companion", "bbUser_release"}, k = 1, mv = {1, 1, 16})
public class AdolescentForgetPresenter extends AdolescentForgetContract.IPresenter {
    public static final Companion Companion = new Companion(null);
    private static boolean sPasswordReset = false;
    @NotNull
    private static String sendSmsTaskName = "TAG_requestSendSms";
    @NotNull
    private static String syncPasswordTaskName = "TAG_requestSyncPassword";
    private String mPassword;
    @Nullable
    private String mPhone;
    @Nullable
    private String mVercode;

    public AdolescentForgetPresenter(@Nullable Context context, @Nullable AdolescentForgetContract.IView iView) {
        super(context, iView);
    }

    @Nullable
    public final String getMPhone() {
        return this.mPhone;
    }

    public final void setMPhone(@Nullable String str) {
        this.mPhone = str;
    }

    @Nullable
    public final String getMVercode() {
        return this.mVercode;
    }

    public final void setMVercode(@Nullable String str) {
        this.mVercode = str;
    }

    @Override
    public void requestSendSms(@NotNull String phoneNum) {
        Intrinsics.checkNotNullParameter(phoneNum, "phoneNum");
        cancelTask(sendSmsTaskName);
        Map hashMap = new HashMap();
        hashMap.put("phone", phoneNum);
        postTaskWithType(sendSmsTaskName, WebUrls.VideoApiPaths.userCaptcha, hashMap, null, 0);
    }

    @Override
    public void requestSyncPassword(@NotNull String pwd) {
        Intrinsics.checkNotNullParameter(pwd, "pwd");
        if (!TextUtils.isEmpty(pwd)) {
            cancelTask(syncPasswordTaskName);
            Map hashMap = new HashMap();
            this.mPassword = pwd;
            hashMap.put("pwd", pwd);
            String value = this.mPhone;
            if (value == null) {
                Intrinsics.throwNpe();
            }
            hashMap.put("phone", value);
            value = this.mVercode;
            if (value == null) {
                Intrinsics.throwNpe();
            }
            hashMap.put("code", value);
            postTaskWithSubmitType(syncPasswordTaskName, WebUrls.VideoApiPaths.youngerSetPassword, hashMap, null, 0, "application/json; charset=utf-8");
        }
    }

    @Override
    public void onSuccess(@NotNull final String taskName, @NotNull final NetResponse<String> data, @Nullable Object burden) {
        Intrinsics.checkNotNullParameter(taskName, "taskName");
        Intrinsics.checkNotNullParameter(data, "data");
        UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
            @Override
            public final void run() {
                if (Intrinsics.areEqual(taskName, AdolescentForgetPresenter.Companion.getSendSmsTaskName())) {
                    try {
                        JSONObject jSONObject = new JSONObject(data.getBody());
                        JSONObject optJSONObject = jSONObject.optJSONObject("data");
                        Integer valueOf = optJSONObject != null ? Integer.valueOf(optJSONObject.optInt("ret")) : null;
                        String optString = jSONObject.optString("code");
                        String optString2 = jSONObject.optString("msg");
                        if (valueOf == null || valueOf.intValue() != 1) {
                            if ("U0022".equals(optString)) {
                                AdolescentForgetContract.IView forgetView = AdolescentForgetPresenter.this.view;
                                String tip = ResourceUtils.getString(R.string.kg_user_phone_captcha_send_multiple_tip_3);
                                Intrinsics.checkNotNullExpressionValue(tip, "getString(R.string.kg_us\u2026tcha_send_multiple_tip_3)");
                                forgetView.showError(tip);
                            } else {
                                AdolescentForgetContract.IView forgetView2 = AdolescentForgetPresenter.this.view;
                                if (TextUtils.isEmpty(optString2)) {
                                    optString2 = "发送失败，请稍后重试！";
                                }
                                forgetView2.showError(optString2);
                            }
                            return;
                        }
                        AdolescentForgetPresenter.this.view.onSmsSent();
                        AdolescentForgetPresenter.this.view.showTip("发送成功！");
                    } catch (Exception e) {
                        AdolescentForgetPresenter.this.view.showError("发送失败，请稍后重试！");
                    }
                } else if (Intrinsics.areEqual(taskName, AdolescentForgetPresenter.Companion.getSyncPasswordTaskName())) {
                    boolean z;
                    try {
                        JSONObject jSONObject2 = new JSONObject(data.getBody());
                        JSONObject optJSONObject2 = jSONObject2.optJSONObject("data");
                        Integer valueOf2 = optJSONObject2 != null ? Integer.valueOf(optJSONObject2.optInt("ret")) : null;
                        String optString3 = jSONObject2.optString("msg");
                        if (valueOf2 == null || valueOf2.intValue() != 1) {
                            z = false;
                        } else {
                            z = true;
                        }
                        if (z) {
                            AdolescentForgetContract.IView forgetView3 = AdolescentForgetPresenter.this.view;
                            if (TextUtils.isEmpty(optString3)) {
                                optString3 = "重置密码成功！";
                            }
                            forgetView3.showTip(optString3);
                            if (!TextUtils.isEmpty(AdolescentForgetPresenter.this.mPassword)) {
                                AdolescentModeHelper instance = AdolescentModeHelper.getInstance();
                                Intrinsics.checkNotNullExpressionValue(instance, "AdolescentModeHelper.getInstance()");
                                instance.setPassword(AdolescentForgetPresenter.this.mPassword);
                                AdolescentSyncHelper.getInstance().pushConfig();
                            }
                            if (AdolescentPasswordState.sDefaultState == 1) {
                                AdolescentForgetPresenter.this.closeAdolescentMode();
                            }
                            AdolescentForgetPresenter.this.view.onResetSuccess();
                        } else {
                            AdolescentForgetPresenter.this.view.showError(TextUtils.isEmpty(optString3) ? "重置失败，请稍后重试！" : optString3);
                        }
                    } catch (Exception e2) {
                        AdolescentForgetPresenter.this.view.showError("重置失败，请稍后重试！");
                    }
                }
            }
        });
    }

    @Override
    public void onFailure(@NotNull String taskName, @NotNull NetException exception, @Nullable Object burden) {
        Intrinsics.checkNotNullParameter(taskName, "taskName");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (Intrinsics.areEqual(taskName, sendSmsTaskName)) {
            this.view.showError("发送失败，请稍后重试！");
        } else if (Intrinsics.areEqual(taskName, syncPasswordTaskName)) {
            this.view.showError("请求失败，请稍后重试！");
        }
    }

    @Override
    public void checkInput(@NotNull String phone, @NotNull String vercode) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(vercode, "vercode");
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(vercode) && PasswordValidator.isValidPhone(phone)) {
            this.view.setConfirmEnabled(true);
        } else {
            this.view.setConfirmEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String stringExtra = data.getStringExtra("newPassword");
            Intrinsics.checkNotNullExpressionValue(stringExtra, "pwd");
            requestSyncPassword(stringExtra);
        }
    }

    @Override
    public void confirmClick(@NotNull String phone, @NotNull String vercode) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(vercode, "vercode");
        this.mPhone = phone;
        this.mVercode = vercode;
        AdolescentForgetPresenter.Companion.setSPasswordReset(true);
        AdolescentModeHelper.getInstance().launchPasswordVerify(this.view.getFragment());
    }

    @Override
    public void destroy() {
        cancelTask(sendSmsTaskName);
        cancelTask(syncPasswordTaskName);
    }

    private final void closeAdolescentMode() {
        ConfigManager.getInstance().putBoolean("bb_adolescent_mode_is_open", false);
        AdolescentModeHelper.getInstance().setEnabled(false);
        EventBus.getDefault().post(new AdolescentModeEvent(false));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final String getSendSmsTaskName() {
            return AdolescentForgetPresenter.sendSmsTaskName;
        }

        public final void setSendSmsTaskName(@NotNull String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AdolescentForgetPresenter.sendSmsTaskName = value;
        }

        @NotNull
        public final String getSyncPasswordTaskName() {
            return AdolescentForgetPresenter.syncPasswordTaskName;
        }

        public final void setSyncPasswordTaskName(@NotNull String value) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            AdolescentForgetPresenter.syncPasswordTaskName = value;
        }

        public boolean getSPasswordReset() {
            return AdolescentForgetPresenter.sPasswordReset;
        }

        public void setSPasswordReset(boolean reset) {
            AdolescentForgetPresenter.sPasswordReset = reset;
        }
    }
}
