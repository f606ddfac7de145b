package com.kg.v1.publish.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppContext;
import app.layout.util.KeyboardHeightObserver;
import app.layout.util.WorkHandler;
import app.moments.AlbumData;
import app.prefs3.AppPreferences;
import app.publish.IVideoContributeView;
import app.statistics.StatisticsReporter;
import app.toast2.ToastUtils;

import clip.ClipReporter;

import com.lanveto.player.R;
import com.mirovex.base.BaseFragmentActivity;
import com.kg.v1.eventbus.VideoPublishEvent;
import com.kg.v1.publish.model.VideoParseModel;
import com.kg.v1.publish.presenter.VideoContributePresenter;
import com.yixia.plugin.ui.drafts.data.Draft;

import dialog.CommonLoadingDialog;

import image.ImageLoader;
import imageloader.ImageLoader2;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Metadata;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity;

import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import app.toast.PromptHolder;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u00a4\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\b\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u0011\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0015\n\u0002\b\u0004\n\u0002\u0010\u0003\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u00032\u00020\u0004B\u0005\u00a2\u0006\u0002\u0010\u0005J\u0010\u0010'\u001a\u00020(2\u0006\u0010)\u001a\u00020\u0007H\u0016J\b\u0010*\u001a\u00020(H\u0016J\b\u0010+\u001a\u00020(H\u0002J\b\u0010,\u001a\u00020-H\u0016J\u0012\u0010.\u001a\u00020(2\b\u0010/\u001a\u0004\u0018\u000100H\u0002J\u0012\u00101\u001a\u00020(2\b\u00102\u001a\u0004\u0018\u000103H\u0016J\b\u00104\u001a\u00020(H\u0016J\b\u00105\u001a\u000206H\u0016J\b\u00107\u001a\u00020(H\u0016J\"\u00108\u001a\u00020(2\u0006\u00109\u001a\u00020\u00072\u0006\u0010:\u001a\u00020\u00072\b\u0010;\u001a\u0004\u0018\u000100H\u0014J\u0012\u0010<\u001a\u00020(2\b\u0010=\u001a\u0004\u0018\u00010>H\u0016J\u0012\u0010?\u001a\u00020(2\b\u0010@\u001a\u0004\u0018\u00010AH\u0014J\b\u0010B\u001a\u00020(H\u0014J\u0012\u0010C\u001a\u00020(2\b\u0010/\u001a\u0004\u0018\u000100H\u0014J\b\u0010D\u001a\u00020(H\u0016J\u0012\u0010E\u001a\u00020(2\b\u0010F\u001a\u0004\u0018\u00010\u0018H\u0016J-\u0010G\u001a\u00020(2\u0006\u00109\u001a\u00020\u00072\u000e\u0010H\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010J0I2\u0006\u0010K\u001a\u00020LH\u0016\u00a2\u0006\u0002\u0010MJ\b\u0010N\u001a\u00020(H\u0014J\u0010\u0010O\u001a\u00020(2\u0006\u0010P\u001a\u00020QH\u0016J\u0010\u0010R\u001a\u00020(2\u0006\u0010S\u001a\u00020JH\u0016J\u0010\u0010T\u001a\u00020(2\u0006\u0010P\u001a\u00020UH\u0007J\b\u0010V\u001a\u00020(H\u0002J\b\u0010W\u001a\u00020(H\u0016J\b\u0010X\u001a\u00020(H\u0002R\u0014\u0010\u0006\u001a\u00020\u0007X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\tR\u0014\u0010\n\u001a\u00020\u0007X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\tR\u0014\u0010\f\u001a\u00020\u0007X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\tR\u000e\u0010\u000e\u001a\u00020\u0007X\u0082D\u00a2\u0006\u0002\n\0R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0011\u001a\u0004\u0018\u00010\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\u0013\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\t\"\u0004\b\u0015\u0010\u0016R\u0010\u0010\u0017\u001a\u0004\u0018\u00010\u0018X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0019\u001a\u0004\u0018\u00010\u001aX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001c\u0010\u001b\u001a\u0004\u0018\u00010\u001cX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\u001e\"\u0004\b\u001f\u0010 R\u001c\u0010!\u001a\u0004\u0018\u00010\"X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b#\u0010$\"\u0004\b%\u0010&\u00a8\u0006Y", d2 = {"Lcom/kg/v1/publish/view/ActivityVideoContribute;",
        "Lcom/mirovex/base/BaseFragmentActivity;", "Landroid/view/View$OnClickListener;",
        "Lcom/kg/v1/publish/contract/IVideoContributeView;", "Lcom/kg/v1/utils/WorkHandler$IWorkHandler;", "()V",
        "CLIP_REQUEST_CODE", "", "getCLIP_REQUEST_CODE", "()I", "GALLERY", "getGALLERY", "PERMISSION_REQUEST_CODE",
        "getPERMISSION_REQUEST_CODE", "WHAT_GET_PASTE", "mLoadingDialog", "Lcom/pelteno/dialog/CommonLoadingDialog;",
        "mPresenter", "Lcom/kg/v1/publish/presenter/VideoContributePresenter;", "mUrlInputType", "getMUrlInputType",
        "setMUrlInputType", "(I)V", "mVideoParseModel", "Lcom/kg/v1/publish/model/VideoParseModel;", "mWorkHandler",
        "Lcom/kg/v1/utils/WorkHandler;", "title", "Landroid/widget/TextView;", "getTitle",
        "()Landroid/widget/TextView;", "setTitle", "(Landroid/widget/TextView;)V", "title_back_img",
        "Landroid/widget/ImageView;", "getTitle_back_img", "()Landroid/widget/ImageView;", "setTitle_back_img",
        "(Landroid/widget/ImageView;)V", "changeTipsType", "", "type", "clearInput", "fillInputContent",
        "getContextActivity", "Landroid/app/Activity;", "handleIntentData", "intent", "Landroid/content/Intent;",
        "handleMessage", "msg", "Landroid/os/Message;", "hiddenLoading", "isSubscribeChecked", "", "jumpToClipActivity",
        "onActivityResult", "requestCode", "resultCode", "data", "onClick", "v", "Landroid/view/View;", "onCreate",
        "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "onNewIntent", "onParseFailed", "onParseSuccess",
        "model", "onRequestPermissionsResult", "permissions", "", "", "grantResults", "", "(I[Ljava/lang/String;[I)V",
        "onResume", "onUploadFailed", "e", "", "onUploadSuccess", "url", "onVideoPublishEvent",
        "Lcom/kg/v1/eventbus/VideoPublishEvent;", "pickPhoto", "showLoading", "updateUi", "app_bbRelease"}, k = 1, mv = {1,
        1, 16})
public final class ActivityVideoContribute extends BaseFragmentActivity implements View.OnClickListener, IVideoContributeView, WorkHandler.IWorkHandler {
    public VideoParseModel mVideoParseModel;
    public CommonLoadingDialog mLoadingDialog;
    public VideoContributePresenter mPresenter;
    public WorkHandler mWorkHandler;
    @Nullable
    public ImageView title_back_img;
    @Nullable
    public TextView title;
    public HashMap _$_findViewCache;
    public final int CLIP_REQUEST_CODE = 10002;
    public final int GALLERY = 1000;
    public final int PERMISSION_REQUEST_CODE = 10001;
    public final int WHAT_GET_PASTE = 1;
    public int mUrlInputType = 1;

    private final void syncModelFromInputs() {
        VideoParseModel $this$apply = this.mVideoParseModel;
        if ($this$apply != null) {
            EditText edit_url = (EditText) _$_findCachedViewById(R.id.edit_url);
            $this$apply.setUrl(edit_url.getText().toString());
        }
        VideoParseModel $this$apply2 = this.mVideoParseModel;
        if ($this$apply2 != null) {
            EditText edit_title = (EditText) _$_findCachedViewById(R.id.edit_title);
            $this$apply2.setTitle(edit_title.getText().toString());
        }
        VideoParseModel $this$apply3 = this.mVideoParseModel;
        if ($this$apply3 != null) {
            EditText edit_des = (EditText) _$_findCachedViewById(R.id.edit_des);
            $this$apply3.setDescription(edit_des.getText().toString());
        }
        ClipReporter.reporter.saveModel(this.mVideoParseModel);
    }

    private final void openAlbum() {
        AlbumData photoCollection = AlbumData.getInstance();
        photoCollection.clearImages();
        Intent intent = AlbumsActivity.createIntent(this, 1);
        intent.putExtra("key_allow_pick_multiple_images", false);
        startActivityForResult(intent, this.GALLERY);
        StatisticsReporter.reportPublishShow(4);
    }

    private final void fillInputContent() {
        KeyboardUtils.forceHideKeyboard(this);
        VideoParseModel $this$apply = this.mVideoParseModel;
        if ($this$apply != null) {
            TextView tv_btn_post = (TextView) _$_findCachedViewById(R.id.tv_btn_post);
            if (tv_btn_post != null) {
                tv_btn_post.setEnabled(true);
            }
            EditText edit_url = (EditText) _$_findCachedViewById(R.id.edit_url);
            if (edit_url != null) {
                edit_url.setText($this$apply.getUrl());
            }
            EditText edit_title = (EditText) _$_findCachedViewById(R.id.edit_title);
            if (edit_title != null) {
                edit_title.setText($this$apply.getTitle());
            }
            EditText edit_des = (EditText) _$_findCachedViewById(R.id.edit_des);
            if (edit_des != null) {
                edit_des.setText($this$apply.getDescription());
            }
            EditText edit_title2 = (EditText) _$_findCachedViewById(R.id.edit_title);
            if (edit_title2 != null) {
                edit_title2.requestFocus();
            }
            ClipReporter.reporter.saveModel($this$apply);
            String duration_start = StringUtils.stringForTime2($this$apply.getStartTime() * 1000);
            String duration_end = StringUtils.stringForTime2($this$apply.getEndTime() * 1000);
            TextView tv_duration = (TextView) _$_findCachedViewById(R.id.tv_duration);
            if (tv_duration != null) {
                String string = getResources().getString(R.string.video_publish_time_range_msg, new Object[]{duration_start, duration_end});
                CharSequence format = String.format(string, Arrays.copyOf(new Object[0], 0));
                tv_duration.setText(format);
            }
            CharSequence title2 = $this$apply.getTitle();
            if ((title2.length() > 0 ? 1 : 0) != 0) {
                EditText edit_title3 = (EditText) _$_findCachedViewById(R.id.edit_title);
                if (edit_title3 != null) {
                    edit_title3.setSelection($this$apply.getTitle().length());
                }
            }
            ImageLoader2.get().loadImage(getContextActivity(), (ImageView) _$_findCachedViewById(R.id.iv_thumb), $this$apply.getCoverUrl(), R.mipmap.video_publish_img_loading_default);
        }
    }

    public final int getGALLERY() {
        return this.GALLERY;
    }

    public final int getPERMISSION_REQUEST_CODE() {
        return this.PERMISSION_REQUEST_CODE;
    }

    public final int getMUrlInputType() {
        return this.mUrlInputType;
    }

    public final void setMUrlInputType(int i) {
        this.mUrlInputType = i;
    }

    public final int getCLIP_REQUEST_CODE() {
        return this.CLIP_REQUEST_CODE;
    }

    @Override
    @NotNull
    public Activity getContextActivity() {
        return this;
    }

    @Nullable
    public final ImageView getTitle_back_img() {
        return this.title_back_img;
    }

    public final void setTitle_back_img(@Nullable ImageView imageView) {
        this.title_back_img = imageView;
    }

    @Nullable
    public final TextView getTitleView() {
        return this.title;
    }

    public final void setTitleView(@Nullable TextView textView) {
        this.title = textView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        this.mWorkHandler = new WorkHandler(this);
        this.mPresenter = new VideoContributePresenter(this, this);
        DebugLog.e("ActivityVideoPublish", "进入分享页");
        setContentView(R.layout.activity_video_contribute);
        this.title_back_img = (ImageView) findViewById(R.id.title_back_img);
        ImageView imageView = this.title_back_img;
        if (imageView != null) {
            imageView.setOnClickListener(this);
        }
        ImageView imageView2 = this.title_back_img;
        if (imageView2 != null) {
            imageView2.setVisibility(View.VISIBLE);
        }
        Button btn_save = (Button) _$_findCachedViewById(R.id.btn_save);
        if (btn_save != null) {
            btn_save.setOnClickListener(this);
        }
        Button btn_next = (Button) _$_findCachedViewById(R.id.btn_next);
        if (btn_next != null) {
            btn_next.setOnClickListener(this);
        }
        TextView btn_edit = (TextView) _$_findCachedViewById(R.id.btn_edit);
        if (btn_edit != null) {
            btn_edit.setOnClickListener(this);
        }
        TextView tv_btn_post = (TextView) _$_findCachedViewById(R.id.tv_btn_post);
        if (tv_btn_post != null) {
            tv_btn_post.setOnClickListener(this);
        }
        TextView tv_btn_cover = (TextView) _$_findCachedViewById(R.id.tv_btn_cover);
        if (tv_btn_cover != null) {
            tv_btn_cover.setOnClickListener(this);
        }
        this.title = (TextView) findViewById(R.id.title);
        TextView textView = this.title;
        if (textView != null) {
            textView.setText(getResources().getString(R.string.video_publish_input_title));
        }
        handleIntentData(getIntent());
        StatisticsReporter.reportPublishShow(2);
        new KeyboardHeightObserver().observeActivity(this).setListener(new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public final void onVisibilityChanged(boolean keyboardShown) {
                EditText editTitle = (EditText) ActivityVideoContribute.this._$_findCachedViewById(R.id.edit_title);
                // While the title is being edited the post button follows the keyboard state
                if (editTitle.isFocused()) {
                    TextView postButton = (TextView) ActivityVideoContribute.this._$_findCachedViewById(R.id.tv_btn_post);
                    if (postButton != null) {
                        postButton.setEnabled(!keyboardShown);
                    }
                } else {
                    TextView postButton = (TextView) ActivityVideoContribute.this._$_findCachedViewById(R.id.tv_btn_post);
                    if (postButton != null) {
                        postButton.setEnabled(true);
                    }
                }
            }
        });
        EditText editText = (EditText) _$_findCachedViewById(R.id.edit_title);
        if (editText != null) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        TextView postButton = (TextView) ActivityVideoContribute.this._$_findCachedViewById(R.id.tv_btn_post);
                        if (postButton != null) {
                            postButton.setEnabled(false);
                        }
                    }
                }
            });
        }
        CheckBox checkBox = (CheckBox) _$_findCachedViewById(R.id.subs_check);
        if (checkBox != null) {
            checkBox.setChecked(AppPreferences.getInstance().getBoolean("bb_video_contribute_subscribe_open_check", false));
        }
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.subs_check_msg);
        if (textView2 != null) {
            int i = 1;
            CheckBox checkBox2 = (CheckBox) _$_findCachedViewById(R.id.subs_check);
            if (checkBox2 == null || !checkBox2.isChecked()) {
                i = 0;
            }
            textView2.setAlpha(i != 0 ? 1.0f : 0.44f);
        }
        CheckBox checkBox3 = (CheckBox) _$_findCachedViewById(R.id.subs_check);
        if (checkBox3 != null) {
            checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    TextView checkMessage = (TextView) ActivityVideoContribute.this._$_findCachedViewById(R.id.subs_check_msg);
                    if (checkMessage != null) {
                        checkMessage.setAlpha(isChecked ? 1.0f : 0.44f);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(@Nullable Intent intent) {
        super.onNewIntent(intent);
        handleIntentData(intent);
    }

    @Override
    public void onClick(@Nullable View v) {
        Integer id = v != null ? Integer.valueOf(v.getId()) : null;
        int i = R.id.title_back_img;
        if (id != null && id.intValue() == i) {
            finish();
            return;
        }
        i = R.id.tv_btn_cover;
        int i2 = 1;
        if (id != null && id.intValue() == i) {
            StatisticsReporter.reportUploadClick(2, 1, this.mUrlInputType, -1, -1);
            AlbumData photoCollection = AlbumData.getInstance();
            if (photoCollection.getImageCount() > 0) {
                PromptHolder.getInstance().showToastRes(AppContext.getContext(), R.string.comment_photo_pick_overrun_tip);
                return;
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, this.PERMISSION_REQUEST_CODE);
                return;
            } else {
                openAlbum();
                return;
            }
        }
        i = R.id.tv_btn_post;
        if (id != null && id.intValue() == i) {
            EditText edit_url = (EditText) _$_findCachedViewById(R.id.edit_url);
            CharSequence text = edit_url.getText();
            if (text != null && text.length() != 0) {
                i2 = 0;
            }
            if (i2 != 0) {
                ToastUtils.showShortResource(R.string.video_url_input_error_empty);
                return;
            }
            TextView tv_btn_post = (TextView) _$_findCachedViewById(R.id.tv_btn_post);
            if (tv_btn_post != null) {
                tv_btn_post.setEnabled(false);
            }
            changeTipsType(0);
            KeyboardUtils.forceHideKeyboard(this);
            VideoContributePresenter videoContributePresenter = this.mPresenter;
            if (videoContributePresenter != null) {
                EditText edit_url2 = (EditText) _$_findCachedViewById(R.id.edit_url);
                videoContributePresenter.requestToParser(String.valueOf(edit_url2 != null ? edit_url2.getText() : null), false);
                return;
            }
            return;
        }
        i = R.id.btn_edit;
        if (id != null && id.intValue() == i) {
            syncModelFromInputs();
            jumpToClipActivity();
            StatisticsReporter.reportUploadClick(2, 4, this.mUrlInputType, -1, -1);
            return;
        }
        i = R.id.btn_save;
        if (id != null && id.intValue() == i) {
            syncModelFromInputs();
            AppPreferences.getInstance().putBoolean("bb_video_contribute_subscribe_open_check", isSubscribeChecked());
            VideoContributePresenter videoContributePresenter2 = this.mPresenter;
            if (videoContributePresenter2 != null) {
                videoContributePresenter2.saveDraft(this.mVideoParseModel, true);
            }
            EventBus.getDefault().postSticky(new VideoPublishEvent());
            StatisticsReporter.reportUploadClick(2, 3, this.mUrlInputType, -1, -1);
            return;
        }
        i = R.id.btn_next;
        if (id != null && id.intValue() == i) {
            EditText edit_url3 = (EditText) _$_findCachedViewById(R.id.edit_url);
            CharSequence text2 = edit_url3.getText();
            if (text2 == null || text2.length() == 0) {
                i2 = 0;
            }
            if (i2 == 0) {
                ToastUtils.showShortResource(R.string.video_url_input_error_empty);
                return;
            }
            VideoParseModel videoModel = this.mVideoParseModel;
            if (videoModel != null) {
                syncModelFromInputs();
                VideoContributePresenter videoContributePresenter3 = this.mPresenter;
                if (videoContributePresenter3 != null) {
                    videoContributePresenter3.requestToPublish(videoModel);
                }
                StatisticsReporter.reportUploadClick(2, 2, this.mUrlInputType, -1, -1);
            }
        }
    }

    @Override
    public boolean isSubscribeChecked() {
        CheckBox checkBox = (CheckBox) _$_findCachedViewById(R.id.subs_check);
        return checkBox != null && checkBox.isChecked();
    }

    @Override
    public void jumpToClipActivity() {
        VideoParseModel videoParseModel = this.mVideoParseModel;
        if (videoParseModel != null) {
            ActivityVideoClip.Companion.startForResult(this, this.CLIP_REQUEST_CODE, videoParseModel);
        }
    }

    private final void handleIntentData(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            changeTipsType(2);
            VideoParseModel videoParseModel = ClipReporter.reporter.getSavedModel();
            this.mVideoParseModel = videoParseModel;
            if (videoParseModel != null && videoParseModel.getType() == 1) {
                fillInputContent();
                changeTipsType(1);
                VideoContributePresenter videoContributePresenter = this.mPresenter;
                if (videoContributePresenter != null) {
                    VideoParseModel $this$let = videoParseModel;
                    String url = $this$let != null ? $this$let.getUrl() : null;
                    videoContributePresenter.requestToParser(url, false);
                    return;
                }
                return;
            }
            return;
        }
        String draftId = intent.getStringExtra("draftId");
        Draft draftVideo = (Draft) intent.getParcelableExtra("draft");
        String url2 = intent.getStringExtra("url");
        VideoContributePresenter videoContributePresenter2 = this.mPresenter;
        if (videoContributePresenter2 != null) {
            videoContributePresenter2.setDraft(draftVideo);
        }
        // A plain URL is only parsed when no draft is being reopened
        if (url2 != null && draftId == null) {
            changeTipsType(1);
            ((EditText) _$_findCachedViewById(R.id.edit_url)).setText(url2);
            TextView tv_btn_post = (TextView) _$_findCachedViewById(R.id.tv_btn_post);
            if (tv_btn_post != null) {
                tv_btn_post.setEnabled(false);
            }
            VideoContributePresenter videoContributePresenter3 = this.mPresenter;
            if (videoContributePresenter3 != null) {
                videoContributePresenter3.requestToParser(url2, false);
            }
            this.mUrlInputType = 2;
        }
        if (draftId != null) {
            String savePath = null;
            if ((draftVideo instanceof Draft) && draftVideo != null) {
                savePath = draftVideo.mediaId;
            }
            ((EditText) _$_findCachedViewById(R.id.edit_url)).setText(draftId);
            TextView tv_btn_post2 = (TextView) _$_findCachedViewById(R.id.tv_btn_post);
            if (tv_btn_post2 != null) {
                tv_btn_post2.setEnabled(false);
            }
            changeTipsType(0);
            KeyboardUtils.forceHideKeyboard(this);
            VideoContributePresenter videoContributePresenter4 = this.mPresenter;
            if (videoContributePresenter4 != null) {
                EditText editText = (EditText) _$_findCachedViewById(R.id.edit_url);
                videoContributePresenter4.requestToParser(String.valueOf(editText != null ? editText.getText() : null), true, savePath);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == this.CLIP_REQUEST_CODE) {
                this.mVideoParseModel = ClipReporter.reporter.getSavedModel();
                fillInputContent();
            } else if (requestCode == this.GALLERY) {
                StatisticsReporter.reportUploadClick(4, 1, -1, -1, -1);
                showLoading();
                AlbumData photoCollection = AlbumData.getInstance();
                List<Image> images = photoCollection.getImages();
                VideoContributePresenter videoContributePresenter = this.mPresenter;
                if (videoContributePresenter != null) {
                    String path = images.get(0).getPath();
                    videoContributePresenter.executeUpload(new File(path));
                }
                AlbumData photoCollection2 = AlbumData.getInstance();
                photoCollection2.clearImages();
            }
        }
    }

    @Override
    public void showLoading() {
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = new CommonLoadingDialog(this);
        }
        CommonLoadingDialog it = this.mLoadingDialog;
        if (it != null && !it.isShowing()) {
            it.show();
        }
    }

    @Override
    public void hiddenLoading() {
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = new CommonLoadingDialog(this);
        }
        CommonLoadingDialog it = this.mLoadingDialog;
        if (it != null && it.isShowing()) {
            it.dismiss();
        }
    }

    @Override
    public void onParseSuccess(@Nullable VideoParseModel model) {
        changeTipsType(0);
        if (model != null) {
            this.mVideoParseModel = model;
            fillInputContent();
        }
    }

    @Override
    public void onParseFailed() {
        TextView tv_btn_post = (TextView) _$_findCachedViewById(R.id.tv_btn_post);
        if (tv_btn_post != null) {
            tv_btn_post.setEnabled(true);
        }
        changeTipsType(2);
    }

    @Override
    public void onUploadSuccess(@NotNull final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ActivityVideoContribute.this.hiddenLoading();
                VideoParseModel model = ActivityVideoContribute.this.mVideoParseModel;
                if (model != null) {
                    model.setCoverUrl(url);
                }
                ImageLoader imageLoader = ImageLoader2.get();
                ActivityVideoContribute contribute = ActivityVideoContribute.this;
                imageLoader.loadImage(contribute, (ImageView) contribute._$_findCachedViewById(R.id.iv_thumb), url,
                        R.mipmap.video_publish_img_loading_default);
            }
        });
    }

    @Override
    public void onUploadFailed(@NotNull Throwable e) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ActivityVideoContribute.this.hiddenLoading();
                PromptHolder.getInstance().showToast(AppContext.getContext(), "上传失败!");
            }
        });
    }

    @Override
    public void clearInput() {
        ((EditText) _$_findCachedViewById(R.id.edit_url)).setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        WorkHandler workHandler = this.mWorkHandler;
        if (workHandler != null) {
            workHandler.removeMessages(this.WHAT_GET_PASTE);
        }
        WorkHandler workHandler2 = this.mWorkHandler;
        if (workHandler2 != null) {
            workHandler2.sendEmptyMessageDelayed(this.WHAT_GET_PASTE, 1100);
        }
    }

    @Override
    public void handleMessage(@Nullable Message msg) {
        Integer num = msg != null ? Integer.valueOf(msg.what) : null;
        int i = this.WHAT_GET_PASTE;
        if (num != null && num.intValue() == i) {
            // Paste a link from the clipboard and start parsing it
            ClipReporter.reporter.readClipboard(this, new ClipReporter.PasteCallback() {
                @Override
                public void onPaste(@Nullable String text) {
                    ((EditText) ActivityVideoContribute.this._$_findCachedViewById(R.id.edit_url)).setText(text);
                    TextView postButton = (TextView) ActivityVideoContribute.this._$_findCachedViewById(R.id.tv_btn_post);
                    if (postButton != null) {
                        postButton.setEnabled(false);
                    }
                    ActivityVideoContribute.this.changeTipsType(0);
                    KeyboardUtils.forceHideKeyboard(ActivityVideoContribute.this);
                    VideoContributePresenter presenter = ActivityVideoContribute.this.mPresenter;
                    if (presenter != null) {
                        EditText editUrl = (EditText) ActivityVideoContribute.this._$_findCachedViewById(R.id.edit_url);
                        presenter.requestToParser(String.valueOf(editUrl != null ? editUrl.getText() : null), false);
                    }
                }
            });
        }
    }

    @Override
    public void changeTipsType(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                int i = type;
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            RelativeLayout layoutTips = (RelativeLayout) ActivityVideoContribute.this._$_findCachedViewById(R.id.layout_tips);
                            if (layoutTips != null) {
                                layoutTips.setVisibility(View.VISIBLE);
                            }
                            LinearLayout layoutTipsMsg = (LinearLayout) ActivityVideoContribute.this._$_findCachedViewById(R.id.layout_tips_msg);
                            if (layoutTipsMsg != null) {
                                layoutTipsMsg.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        RelativeLayout layoutTips = (RelativeLayout) ActivityVideoContribute.this._$_findCachedViewById(R.id.layout_tips);
                        if (layoutTips != null) {
                            layoutTips.setVisibility(View.VISIBLE);
                        }
                        LinearLayout layoutTipsMsg = (LinearLayout) ActivityVideoContribute.this._$_findCachedViewById(R.id.layout_tips_msg);
                        if (layoutTipsMsg != null) {
                            layoutTipsMsg.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    RelativeLayout layoutTips = (RelativeLayout) ActivityVideoContribute.this._$_findCachedViewById(R.id.layout_tips);
                    if (layoutTips != null) {
                        layoutTips.setVisibility(View.GONE);
                    }
                    LinearLayout layoutTipsMsg = (LinearLayout) ActivityVideoContribute.this._$_findCachedViewById(R.id.layout_tips_msg);
                    if (layoutTipsMsg != null) {
                        layoutTipsMsg.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Subscribe
    public final void onVideoPublishEvent(@NotNull VideoPublishEvent event) {
        finish();
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View findViewById = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (findViewById == null) {
            findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        }
        return findViewById;
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        if (requestCode == this.PERMISSION_REQUEST_CODE) {
            if (!(grantResults.length == 0) && grantResults[0] == 0) {
                openAlbum();
            } else {
                PromptHolder.getInstance().showToast(AppContext.getContext(), "无法获取权限!");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
