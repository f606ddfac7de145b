/*
 * Runs the topic-creation screen. The user picks a cover image, which is cropped to a square into
 * a temporary file, and fills in a title and a description. The submit button is enabled only
 * while checkInput passes, and it is re-checked after every text change, crop and callback. On
 * submit, the cover file is run through a builder chain into another temporary file, whose path
 * goes to presenter.submit, and the outcome arrives through the TopicCreateView callbacks. A
 * successful add passes the topic id and secret id both to PublisherProxy and back as the activity
 * result, then finishes.
 */
package app.feed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;

import com.kg.v1.widgets.StatefulLayout;
import com.yixia.plugin.tools.api.topic.TopicAddResult;
import com.yixia.publish.R;

import ev.c_2;
import ev.e_2;

import java.io.File;

import app.presenter.BasePresenterActivity;

import app.prefs.BoboConfig;

import publish.PublisherProxy;

import app.layout.util.TopicStats;

import app.topic.presenter.TopicCreatorPresenter;

import video.yixia.tv.bbuser.crop.CropImageActivity;
import video.yixia.tv.lab.cache.StorageCheckors;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * 话题创建
 */
public class TopicCreateFragment extends BasePresenterActivity<TopicCreatorPresenter> implements TopicCreateView, View.OnClickListener, TextWatcher {
    /**
     * log标识
     */
    public String tag = "BBTopicCreatorActivity";

    /**
     * 打开相册请求码
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    /**
     * 裁剪图片请求码
     */
    public static final int REQUEST_CROP_IMAGE = 2;
    /**
     * 选取图片时的临时文件名称
     */
    public String tempPhotoName = "temp1.jpg";
    /**
     * 存放裁剪图片文件名称
     */
    public String cropTempName = "temp2.jpg";
    /**
     * 存放压缩之后的图片文件名称
     */
    public String coverTempName = "temp3.jpg";
    /**
     * 本地裁剪之后的封皮图片地址
     */
    public Uri photoUri;

    /**
     * 封皮图片地址
     */
    public Uri coverUri = null;
    /**
     * 上传图片地址
     */
    public String coverUrl;

    /**
     * View holder built in initView; every later method assumes it is set.
     */
    public TopicCreatorViews views;


    /**
     * Sets up the views and the presenter, then applies the initial button state, which is
     * disabled because no cover has been cropped yet.
     */
    @Override
    public void initView(View fragmentRootView, Bundle savedInstanceState) {
        views = new TopicCreatorViews(getView());
        presenter.init(getContext(), savedInstanceState);
        views.ivBack.setOnClickListener(this);
        views.tvFinish.setOnClickListener(this);
        views.ivCover.setOnClickListener(this);
        views.editName.addTextChangedListener(this);
        views.editDes.addTextChangedListener(this);
        views.tipsIvClose.setOnClickListener(this);

        // The tips banner shows only when this config text is non-empty; with the empty default it
        // stays gone.
        String text = BoboConfig.getInstance().getString("bobo_channel_upload_config_text", "");
        if (!TextUtils.isEmpty(text)) {
            views.tipsTvContent.setText(text);
        }

        views.layoutTopTips.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        updateSubmitButton();
        TopicStats.reportTopicUploadShow(225, null, "5");
    }

    @Override
    public int getLayoutId() {
        return R.layout.bb_topic_creator_fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Code 200 is the one pickImage uses when asking for storage permission. On grant the pick
        // is retried, otherwise a toast is shown, and super is called for every code afterwards.
        switch (requestCode) {
            case 200:
                //允许读取外置存储权限
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    Toast.makeText(getContext(), "无法获取权限!", Toast.LENGTH_SHORT).show();
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showLoading() {
        views.stateLayout.showLoading();
    }

    @Override
    public void onUploadProgress(double percent) {

    }

    /**
     * Drops any earlier cover URL, so getCoverUrl never returns a stale upload. A null throwable,
     * as passed by compressAndUpload's error path, shows the generic failure text instead of a
     * message.
     */
    @Override
    public void onCoverUploadError(Throwable throwable) {
        coverUrl = null;
        views.stateLayout.hideLoading();
        if (throwable == null) {
            Toast.makeText(getContext(), R.string.bb_cover_upload_failed_msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
        updateSubmitButton();
    }

    /**
     * Unlike a cover error, this keeps coverUrl.
     */
    @Override
    public void onTopicSaveError(Throwable throwable) {
        views.stateLayout.hideLoading();
        if (throwable == null) {
            Toast.makeText(getContext(), R.string.bb_topic_save_failed_msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
        updateSubmitButton();
    }

    /**
     * coverUrl is stored before presenter.start(), so getCoverUrl already returns it when the
     * presenter continues.
     */
    @Override
    public void onCoverUploadSuccess(String url) {
        coverUrl = url;
        views.stateLayout.hideLoading();
        Toast.makeText(getContext(), R.string.bb_cover_upload_success_msg, Toast.LENGTH_SHORT).show();
        updateSubmitButton();
        presenter.start();
    }

    @Override
    public void onTopicAddSuccess(TopicAddResult result) {
        views.stateLayout.hideLoading();
        Toast.makeText(getContext(), R.string.bb_topic_save_success_msg, Toast.LENGTH_SHORT).show();
        updateSubmitButton();
        // mediaId is turned into a string by concatenation; the same Bundle goes to PublisherProxy
        // and is copied into the result intent.
        String topicId = result.getResult().getMediaId() + "";
        String secretId = result.getResult().getSecretId();
        Bundle sdkResult = new Bundle();
        sdkResult.putString("topicId", topicId);
        sdkResult.putString("secretId", secretId);
        PublisherProxy.getInstance().generalChannel(20000, sdkResult);
        Intent data = new Intent();
        data.putExtras(sdkResult);
        getActivity().setResult(Activity.RESULT_OK, data);
        // finish() only schedules teardown, so the report below can still read the title and
        // description from the edit texts.
        getActivity().finish();
        //上报话题创建成功
        TopicStats.reportTopicCreateSuccess(225, result.getResult().getMediaId() + "", getTopicTitle(), getTopicDes());
    }

    @Override
    public String getTopicTitle() {
        // Reads the live text, so checkInput and any caller always see what is currently typed.
        return views.editName.getText().toString();
    }

    @Override
    public String getTopicDes() {
        return views.editDes.getText().toString();
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * The ids are distinct, so at most one branch runs per click.
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.iv_back) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        // Reached only while tv_finish is enabled, that is after checkInput passed, so coverUri is
        // set here.
        if (viewId == R.id.tv_finish) {
            compressAndUpload(coverUri);
            TopicStats.reportTopicUploadClick(225, "", "10");
        }

        if (viewId == R.id.iv_cover) {
            pickImage();
        }

        if (viewId == R.id.tips_iv_close) {
            views.layoutTopTips.setVisibility(View.GONE);
        }

    }

    /**
     * Both edit texts share this watcher, so the button state follows every keystroke in either
     * field.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled picks or crops are ignored, leaving the previous cover in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    String mPreViewImgPath = getPathFromIntent(intent);
                    // No intent or an unresolved path ends the flow here without a message.
                    if (mPreViewImgPath == null) {
                        return;
                    }
                    if (null != photoUri) {
                        photoUri = null;
                    }

                    // GIF paths are rejected by their suffix before cropping.
                    if (mPreViewImgPath.endsWith("gif") || mPreViewImgPath.endsWith("GIF")) {
                        Toast.makeText(getContext().getApplicationContext(), R.string.bb_cover_image_pick_format_error_msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The crop output always goes to the same temp file; any copy left from an
                    // earlier crop is deleted first.
                    photoUri = tempFileUri(cropTempName);
                    File file = new File(photoUri.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    //裁剪图片
                    startCrop(Uri.fromFile(new File(mPreViewImgPath)), photoUri);
                    DebugLog.d(tag, "onActivityResult photoUri :" + photoUri + " mPreViewImgPath=" + mPreViewImgPath);

                    break;
                case REQUEST_CROP_IMAGE:
                    DebugLog.d(tag, "onActivityResult CROP_PIC photoUri :" + photoUri);
                    // photoUri still holds the crop destination set in the pick step, so the
                    // cropped file becomes the cover.
                    coverUri = photoUri;
                    // The cover URI is the same file every time, and ImageView skips reloading an
                    // equal URI, so the image is cleared first to force the new crop to show.
                    views.ivCover.setImageBitmap(null);
                    views.ivCoverIcon.setVisibility(View.GONE);
                    views.ivCover.setImageURI(photoUri);
                    updateSubmitButton();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Holds each screen view, looked up once from the root.
     */
    public static class TopicCreatorViews {
        public ImageView ivBack;
        public TextView tvTitle;
        public TextView tvFinish;
        public RelativeLayout layoutTopBar;
        public TextView tipsTvContent;
        public ImageView tipsIvClose;
        public RelativeLayout layoutTopTips;
        public ImageView ivCover;
        public ImageView ivCoverIcon;
        public EditText editName;
        public EditText editDes;
        public StatefulLayout stateLayout;

        public TopicCreatorViews(View rootView) {
            this.ivBack = rootView.findViewById(R.id.iv_back);
            this.tvTitle = rootView.findViewById(R.id.tv_title);
            this.tvFinish = rootView.findViewById(R.id.tv_finish);
            this.layoutTopBar = rootView.findViewById(R.id.layout_top_bar);
            this.tipsTvContent = rootView.findViewById(R.id.tips_tv_content);
            this.tipsIvClose = rootView.findViewById(R.id.tips_iv_close);
            this.layoutTopTips = rootView.findViewById(R.id.layout_top_tips);
            this.ivCover = rootView.findViewById(R.id.iv_cover);
            this.ivCoverIcon = rootView.findViewById(R.id.iv_cover_icon);
            this.editName = rootView.findViewById(R.id.edit_name);
            this.editDes = rootView.findViewById(R.id.edit_des);
            this.stateLayout = rootView.findViewById(R.id.state_layout);
        }
    }

    /**
     * Without storage permission this only requests it with code 200 and returns;
     * onRequestPermissionsResult calls back here on grant.
     */
    private void pickImage() {
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            //判断是否有权限没有的话再申请
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            return;
        }


        photoUri = tempFileUri(tempPhotoName);
        if (null == photoUri) {
            Toast.makeText(getContext(), R.string.user_photo_sdcard_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // Asks any app that can open an image for content, with the result arriving as
        // REQUEST_PICK_IMAGE; if no app can handle it, the exception is caught and a toast is
        // shown instead.
        Intent intent = new Intent(android.content.Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            Toast.makeText(getContext().getApplicationContext(), R.string.crop_pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 压缩封皮图片后上传
     */
    private void compressAndUpload(Uri coverUri) {
        // Output goes to the coverTempName temp file. On success the callback hands the produced
        // file's path to presenter.submit. On error it reuses onCoverUploadError with null, so the
        // generic failure text shows and the button is re-checked.
        c_2.d(AppContext.getAppContext())
                .a(coverUri)
                .a(100)
                .c(tempFileUri(coverTempName).getPath())
                .a(true)
                .a(new e_2() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void a(File file) {
                        presenter.submit(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onCoverUploadError(null);
                    }
                }).b();
    }

    /**
     * Uses checkInput's exception as the validation result: passing enables the button in the
     * accent color, and any failure disables it in grey. The message is only printed.
     */
    private void updateSubmitButton() {
        try {
            checkInput();
            views.tvFinish.setEnabled(true);
            views.tvFinish.setTextColor(Color.parseColor("#FD415F"));
        } catch (Exception e) {
            e.printStackTrace();
            views.tvFinish.setEnabled(false);
            views.tvFinish.setTextColor(Color.parseColor("#9b9b9b"));
        }
    }

    /**
     * Checks cover, title and description in that order, and the first missing one throws with its
     * message. Example: with a cropped cover and a typed title but an empty description, it throws
     * the description message.
     */
    public void checkInput() throws Exception {
        if (coverUri == null) {
            throw new Exception(getString(R.string.bb_topic_cover_error_tips));
        }
        if (TextUtils.isEmpty(getTopicTitle())) {
            throw new Exception(getString(R.string.bb_topic_title_error_tips));
        }
        if (TextUtils.isEmpty(getTopicDes())) {
            throw new Exception(getString(R.string.bb_topic_des_error_tips));
        }

    }

    /**
     * 从选图结果中取出图片的本地路径
     */
    private String getPathFromIntent(Intent data) {

        // A result with no intent has no path.
        if (data == null) {
            return null;
        }

        Uri uri = data.getData();
        // A null result here is treated by onActivityResult as no selection.
        return CommonUtils.getPath(getContext(), uri);
    }

    /**
     * 得到临时文件路径
     */
    private Uri tempFileUri(String name) {
        // The same name gives the same file on each call, so each crop or cover output overwrites
        // the previous one.
        String cacheDir = StorageCheckors.getDefaultDownDirectory(AppContext.getAppContext());
        File tempFile = new File(cacheDir, name);
        return Uri.fromFile(tempFile);
    }

    /**
     * 启动图片裁剪页
     */
    private void startCrop(Uri src, Uri dst) {
        // Launches CropImageActivity on src with dst as the output, asking for a non-PNG 1:1 crop
        // capped at 200 by 200; the result arrives as REQUEST_CROP_IMAGE.
        Intent intent = new Intent();
        intent.setClass(getContext(), CropImageActivity.class);
        intent.setData(src);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        intent.putExtra("as_png", false);
        intent.putExtra("aspect_x", 1);
        intent.putExtra("aspect_y", 1);
        intent.putExtra("max_x", 200);
        intent.putExtra("max_y", 200);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }
}
