/*
 * Screen where a url is typed, pasted from the clipboard, passed in an intent or restored from
 * ClipReporter's saved url, then sent to VideoSubscribePresenter to parse and later to subscribe.
 * Every entry path fills the url field, disables the post button and calls parseUrl. The presenter
 * answers through the IVideoSubscribeView methods: onParseSuccess stores the model and updateUi
 * shows the user or bodan panel for its category. A submit button sends that stored model, and
 * onDestroy decides whether the field text is kept in ClipReporter for the next visit.
 */
package com.kg.v1.publish.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.base.BaseFragmentActivity;
import com.kg.v1.eventbus.VideoPublishEvent;
import com.kg.v1.publish.SubscribeStatistic;
import com.kg.v1.publish.model.VideoParseChannelModel;
import com.kg.v1.publish.presenter.VideoSubscribePresenter;
import com.kg.v1.view.RoundedImageView;

import clip.ClipReporter;
import contract.IVideoSubscribeView;
import dialog.CommonLoadingDialog;
import imageloader.ImageLoader2;
import app.toast2.ToastUtils;
import app.layout.util.WorkHandler;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.lab.device.KeyboardUtils;

/**
 * Lets the user enter or paste a url, parses it and subscribes to the resulting user or playlist.
 */
public final class ActivityVideoSubscribe extends BaseFragmentActivity implements View.OnClickListener, IVideoSubscribeView, WorkHandler.IWorkHandler {

    /**
     * Message id for the delayed clipboard read that onResume schedules and handleMessage answers.
     */
    private final int WHAT_GET_PASTE = 0x01;
    private VideoSubscribePresenter mPresenter;
    private ImageView title_back_img;
    private TextView title;
    /**
     * Delivers WHAT_GET_PASTE back to handleMessage through the IWorkHandler interface this
     * activity implements.
     */
    private WorkHandler mWorkHandler;
    /**
     * Created on first use by showLoading or hiddenLoading, then reused for the activity's life.
     */
    private CommonLoadingDialog mLoadingDialog;
    /**
     * Starts at 1 and becomes 2 once a url from the intent or from the saved url is parsed.
     */
    private int mContentSource = 1;
    /**
     * Input type passed to reportUploadClick: 5 by default and after a typed parse, 1 after a
     * clipboard url, or the intent's "source" extra.
     */
    private int mUrlInputType = 5;
    /**
     * Stays true until a user or bodan submit button is pressed; onDestroy reads it to choose
     * between saving and clearing the stored url.
     */
    private boolean isSaveToLocal = true;
    /**
     * Last model from onParseSuccess; submitToServer does nothing while this is null.
     */
    private VideoParseChannelModel mVideoParseChannelModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onVideoPublishEvent can close the
        // screen while it exists.
        EventBus.getDefault().register(this);
        mWorkHandler = new WorkHandler(this);
        mPresenter = new VideoSubscribePresenter(this, this);
        setContentView(R.layout.activity_video_subscribe);
        title_back_img = findViewById(R.id.title_back_img);
        if (title_back_img != null) {
            title_back_img.setOnClickListener(this);
        }
        if (title_back_img != null) title_back_img.setVisibility(View.VISIBLE);

        title = findViewById(R.id.title);
        if (title != null) {
            title.setText(getResources().getString(R.string.video_subscribe_input_title));
        }
        // Looked up through findCachedView, so the later lookups of these ids in the click
        // handlers reuse the cached views.
        TextView tv_btn_post = (TextView) findCachedView(R.id.tv_btn_post);
        if (null != tv_btn_post) {
            tv_btn_post.setOnClickListener(this);
        }

        Button user_cancel_btn = (Button) findCachedView(R.id.btn_user_cancel);
        if (null != user_cancel_btn) {
            user_cancel_btn.setOnClickListener(this);
        }

        Button user_submit_btn = (Button) findCachedView(R.id.btn_user_submit);
        if (null != user_submit_btn) {
            user_submit_btn.setOnClickListener(this);
        }

        Button bodan_cancel_btn = (Button) findCachedView(R.id.btn_bodan_cancel);
        if (null != bodan_cancel_btn) {
            bodan_cancel_btn.setOnClickListener(this);
        }

        Button bodan_submit_btn = (Button) findCachedView(R.id.btn_bodan_submit);
        if (null != bodan_submit_btn) {
            bodan_submit_btn.setOnClickListener(this);
        }


        // All panels start hidden; handleIntentData may then start a parse at once, which relies
        // on mPresenter and the views set up above.
        changeTipsType(-1);
        handleIntentData(getIntent());

    }

    @Override
    public Activity getContextActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // keep the unsubmitted url for next time, or drop the saved one once it was submitted
        if (isSaveToLocal) {
           // If the url field cannot be found, null is passed to saveUrl.
           ClipReporter.Companion.saveUrl(((EditText) findCachedView(R.id.edit_url)) == null ? null : ((EditText) findCachedView(R.id.edit_url)).getText().toString());
        } else {
            // The stored url is cleared only when it equals the field text. For example, a stored
            // "a" and a submitted "b" leave "a" in place.
            String last_url = ClipReporter.Companion.getSavedUrl();
            String current_url = ((EditText) findCachedView(R.id.edit_url)) == null ? null : ((EditText) findCachedView(R.id.edit_url)).getText().toString();
            if (TextUtils.equals(last_url,current_url )) {
               ClipReporter.Companion.clearSavedUrl();
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.title_back_img) {
            finish();
        } else if (viewId == R.id.tv_btn_post) {//开始解析
            EditText editUrl = (EditText) findCachedView(R.id.edit_url);
            String url = editUrl.getText().toString();
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showShortResource(R.string.video_url_input_error_empty);
                return;
            }
            TextView btnSubmit = (TextView) findCachedView(R.id.tv_btn_post);
            if (null != btnSubmit) {
                btnSubmit.setEnabled(false);
            }
            changeTipsType(0);
            KeyboardUtils.forceHideKeyboard(this);

            if (mPresenter != null) {
                mPresenter.parseUrl(editUrl.getText()+"");
            }
            // Set after the call, so later clicks report input type 5 even when the field was
            // filled earlier from the clipboard or an intent.
            mUrlInputType = 5;
        } else if (viewId == R.id.btn_user_cancel || viewId == R.id.btn_bodan_cancel) {//取消
            // Cancel on either panel reports 2 as its second argument, empties the field, hides
            // every panel and re-enables the post button, so a new url can be parsed.
            SubscribeStatistic.Companion.getInstance().reportUploadClick(getContentUrlType(), 2, mUrlInputType);
            clearInput();
            changeTipsType(-1);
            TextView btnPost = (TextView) findCachedView(R.id.tv_btn_post);
            if (null != btnPost) {
                btnPost.setEnabled(true);
            }
        } else if (viewId == R.id.btn_user_submit) {//订阅用户
            // Marking the submit makes onDestroy clear the stored url instead of saving the field
            // text.
            isSaveToLocal = false;
            SubscribeStatistic.Companion.getInstance().reportUploadClick(getContentUrlType(), 1, mUrlInputType);
            submitToServer();
        } else if (viewId == R.id.btn_bodan_submit) {//订阅播单
            isSaveToLocal = false;
            SubscribeStatistic.Companion.getInstance().reportUploadClick(getContentUrlType(), 2, mUrlInputType);
            submitToServer();
        }
    }

    /**
     * Sends the parsed model with the field's current text as its url, so edits made after parsing
     * are submitted. An empty field shows a toast, and a missing model makes it return without any
     * message.
     */
    private void submitToServer() {
        EditText editUrl = (EditText) findCachedView(R.id.edit_url);
        if (TextUtils.isEmpty(editUrl.getText())) {
            ToastUtils.showShortResource(R.string.video_url_input_error_empty);
            return;
        }
        if (mVideoParseChannelModel != null) {
            mVideoParseChannelModel.setUrl(((EditText) findCachedView(R.id.edit_url)).getText().toString());
        }
        if (mVideoParseChannelModel == null) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.submitSubscribe(mVideoParseChannelModel);
        }
    }


    @Override
    public void handleMessage(Message message) {
        // Only WHAT_GET_PASTE is handled; other messages are ignored.
        if (message != null && message.what == WHAT_GET_PASTE) {
            // When ClipReporter hands back a url through onClipUrl, the callback runs the same
            // steps as the post button, but without the empty-text check.
            ClipReporter.Companion.readClipboard(this, new ClipReporter.ClipCallback() {
                @Override
                public void onClipUrl(String url) {

                    // A url taken from the clipboard is reported with input type 1. Like a typed
                    // url, it disables the post button while parsing.
                    mUrlInputType = 1;
                    ((EditText) findCachedView(R.id.edit_url)).setText(url);
                    TextView btnSubmit = (TextView) findCachedView(R.id.tv_btn_post);
                    if (null != btnSubmit) {
                        btnSubmit.setEnabled(false);
                    }
                    changeTipsType(0);
                    KeyboardUtils.forceHideKeyboard(ActivityVideoSubscribe.this);
                    if (mPresenter != null) {
                        mPresenter.parseUrl(((EditText) findCachedView(R.id.edit_url)).getText()+"");
                    }
                }
            });
        }
    }

    /**
     * Fills the panel for the stored model. Category 1 shows the user panel with name and
     * thumbnail, and 2 shows the bodan panel with its description and thumbnail. Any other
     * category only hides the keyboard and disables the post button.
     */
    private void updateUi() {
        KeyboardUtils.forceHideKeyboard(this);
        VideoParseChannelModel videoParseChannelModel = mVideoParseChannelModel;
        if (videoParseChannelModel != null) {

            // The post button stays disabled while a result panel is shown; cancel is what enables
            // it again.
            TextView btnSubmit = (TextView) findCachedView(R.id.tv_btn_post);
            if (null != btnSubmit) {
                btnSubmit.setEnabled(false);
            }

            switch (videoParseChannelModel.getCateType()) {
                case 1:
                    changeTipsType(1);
                    EditText user_orl = (EditText) findCachedView(R.id.edit_url);
                    if (user_orl != null ) {
                        // The field takes the model's url, which submitToServer copies back into
                        // the model after any edits.
                        user_orl.setText(videoParseChannelModel.getUrl());
                    }
                    TextView tv_user_name = (TextView) findCachedView(R.id.tv_user_name);
                    if (tv_user_name != null) {
                        tv_user_name.setText(videoParseChannelModel.getName());
                    }
                    // The user cover falls back to the default user icon, while the bodan cover
                    // falls back to a white color.
                    ImageLoader2.getInstance().loadImage(ActivityVideoSubscribe.this.getContextActivity(), (RoundedImageView) findCachedView(R.id.iv_user_thumb), videoParseChannelModel.getCover(), R.mipmap.user_icon_default);
                    break;
                case 2:
                    changeTipsType(2);
                    EditText bodan_url_info = (EditText) findCachedView(R.id.edit_url);
                    if (bodan_url_info != null ) {
                        bodan_url_info.setText(videoParseChannelModel.getUrl());
                    }
                    TextView tv_bodan_des = (TextView) findCachedView(R.id.tv_bodan_des);
                    if (tv_bodan_des != null) {
                        tv_bodan_des.setText(videoParseChannelModel.getName());
                    }
                    ImageLoader2.getInstance().loadImage(ActivityVideoSubscribe.this.getContextActivity(), (RoundedImageView) findCachedView(R.id.iv_bodan_thumb), videoParseChannelModel.getCover(), R.color.color_white_90);
                    break;
            }
        }

    }


    @Subscribe
    public final void onVideoPublishEvent(VideoPublishEvent e) {
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running activity goes through the same url handling as the
        // first one.
        handleIntentData(intent);
    }

    /**
     * An intent url takes priority, and the saved url is used only when the "url" extra is null or
     * empty. For example, an extra of "" skips the first branch, and a non-empty saved url is put
     * into the field and parsed. The source defaults to 5, also for a null intent.
     */
    private void handleIntentData(Intent intent) {
        String url = intent != null ? intent.getStringExtra("url") : null;
        mUrlInputType = intent != null ? intent.getIntExtra("source", 5) : 5;
        if (url != null) {
            String str_url = !TextUtils.isEmpty(url) ? url : null;
            if (str_url != null) {
                changeTipsType(-1);
                ((EditText) findCachedView(R.id.edit_url)).setText(str_url);
                TextView btnSubmit = (TextView) findCachedView(R.id.tv_btn_post);
                if (null != btnSubmit) {
                    btnSubmit.setEnabled(false);
                }
                if (mPresenter != null) {
                    mPresenter.parseUrl(str_url);
                }
                mContentSource = 2;
            }
        }

        if (TextUtils.isEmpty(url)) {
            // Reached on first open without a url extra, so a url left unsubmitted last time is
            // parsed again.
            String outputText = ClipReporter.Companion.getSavedUrl();
            if (outputText != null) {
                String str_output = !TextUtils.isEmpty(outputText) ? outputText : null;
                if (str_output != null) {
                    changeTipsType(-1);
                    ((EditText) findCachedView(R.id.edit_url)).setText(str_output);
                    TextView btnSubmit = (TextView) findCachedView(R.id.tv_btn_post);
                    if (null != btnSubmit) {
                        btnSubmit.setEnabled(false);
                    }
                    if (mPresenter != null) {
                        mPresenter.parseUrl(str_output);
                    }
                    mContentSource = 2;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the pending message first keeps at most one clipboard read queued, run 1100 ms
        // after the latest resume.
        WorkHandler ml = mWorkHandler;
        if (ml != null) {
            ml.removeMessages(WHAT_GET_PASTE);
        }
        WorkHandler ml2 = mWorkHandler;
        if (ml2 != null) {
            ml2.sendEmptyMessageDelayed(WHAT_GET_PASTE, 1100L);
        }
    }

    /**
     * Empties the url field; cancel calls it, and it is also part of the IVideoSubscribeView
     * contract.
     */
    @Override
    public void clearInput() {
        ((EditText) findCachedView(R.id.edit_url)).setText("");
    }


    @Override
    public void hiddenLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommonLoadingDialog(this);
        }
        // Dismisses only when showing, so a call before showLoading or a second call changes
        // nothing on screen.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommonLoadingDialog(this);
        }
        // Shows only when not already showing, so repeated calls keep a single visible dialog.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

    }

    /**
     * A failed parse hands control back to the user: post is enabled, all panels are hidden and
     * the field text is kept.
     */
    @Override
    public void onParseFailed() {
        TextView btnSubmit = (TextView) findCachedView(R.id.tv_btn_post);
        if (null != btnSubmit) {
            btnSubmit.setEnabled(true);
        }
        changeTipsType(-1);
    }

    @Override
    public void onParseSuccess(VideoParseChannelModel model) {
        // A null model is ignored and the previously stored model stays in place.
        if (model != null) {
            mVideoParseChannelModel = model;
            updateUi();
        }
    }

    /**
     * Runs through runOnUiThread, so it can be called from any thread and runs at once when
     * already on the UI thread. Values other than -1, 0, 1 and 2 change nothing.
     */
    @Override
    public void changeTipsType(int type) {
        //type = -1 隐藏所有、type = 0 显示开始视图 、 type = 1 解析用户 、 type = 2解析播单
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (type) {
                    case -1:
                        TextView text_msg = (TextView) findCachedView(R.id.tv_msg);
                        if (null != text_msg) {
                            text_msg.setVisibility(View.GONE);
                        }

                        View lineView = findCachedView(R.id.line_view);
                        if (null != lineView) {
                            lineView.setVisibility(View.GONE);
                        }
                        RelativeLayout tips = (RelativeLayout) findCachedView(R.id.layout_tips);
                        if (null != tips) {
                            tips.setVisibility(View.GONE);
                        }

                        RelativeLayout user = (RelativeLayout) findCachedView(R.id.layout_user);
                        if (null != user) {
                            user.setVisibility(View.GONE);
                        }

                        RelativeLayout bodan = (RelativeLayout) findCachedView(R.id.layout_bodan);
                        if (null != bodan) {
                            bodan.setVisibility(View.GONE);
                        }
                        break;
                    case 0:
                        View lineView0 = findCachedView(R.id.line_view);
                        if (null != lineView0) {
                            lineView0.setVisibility(View.VISIBLE);
                        }

                        TextView text2 = (TextView) findCachedView(R.id.tv_msg);
                        if (null != text2) {
                            text2.setVisibility(View.VISIBLE);
                        }

                        RelativeLayout tips0 = (RelativeLayout) findCachedView(R.id.layout_tips);
                        if (null != tips0) {
                            tips0.setVisibility(View.VISIBLE);
                        }

                        RelativeLayout user0 = (RelativeLayout) findCachedView(R.id.layout_user);
                        if (null != user0) {
                            user0.setVisibility(View.GONE);
                        }
                        RelativeLayout bodan0 = (RelativeLayout) findCachedView(R.id.layout_bodan);
                        if (null != bodan0) {
                            bodan0.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        View lineView1 = findCachedView(R.id.line_view);
                        if (null != lineView1) {
                            lineView1.setVisibility(View.VISIBLE);
                        }

                        TextView text1 = (TextView) findCachedView(R.id.tv_msg);
                        if (null != text1) {
                            text1.setVisibility(View.VISIBLE);
                        }

                        RelativeLayout tips1 = (RelativeLayout) findCachedView(R.id.layout_tips);
                        if (null != tips1) {
                            tips1.setVisibility(View.GONE);
                        }

                        RelativeLayout user1 = (RelativeLayout) findCachedView(R.id.layout_user);
                        if (null != user1) {
                            user1.setVisibility(View.VISIBLE);
                        }

                        RelativeLayout bodan1 = (RelativeLayout) findCachedView(R.id.layout_bodan);
                        if (null != bodan1) {
                            bodan1.setVisibility(View.GONE);
                        }

                        // In types 1 and 2 the message view also gets that panel's heading text.
                        TextView url = (TextView) findCachedView(R.id.tv_msg);
                        if (null != url) {
                            url.setText("订阅播主");
                        }
                        break;
                    case 2:
                        View lineView2 = findCachedView(R.id.line_view);
                        if (null != lineView2) {
                            lineView2.setVisibility(View.VISIBLE);
                        }

                        TextView text = (TextView) findCachedView(R.id.tv_msg);
                        if (null != text) {
                            text.setVisibility(View.VISIBLE);
                        }

                        RelativeLayout tips2 = (RelativeLayout) findCachedView(R.id.layout_tips);
                        if (null != tips2) {
                            tips2.setVisibility(View.GONE);
                        }

                        RelativeLayout user2 = (RelativeLayout) findCachedView(R.id.layout_user);
                        if (null != user2) {
                            user2.setVisibility(View.GONE);
                        }
                        RelativeLayout bodan2 = (RelativeLayout) findCachedView(R.id.layout_bodan);
                        if (null != bodan2) {
                            bodan2.setVisibility(View.VISIBLE);
                        }

                        TextView url2 = (TextView) findCachedView(R.id.tv_msg);
                        if (null != url2) {
                            url2.setText("订阅播单");
                        }
                        break;
                }
            }
        });


    }

    /**
     * Fixed value 6, passed as the content type to every reportUploadClick call.
     */
    private int getContentUrlType() {
        return 6;
    }






    /**
     * Caches findViewById results by id. The first call for an id looks the view up and stores it,
     * and later calls return the stored view. A null result is stored too, but it reads back as
     * null, so that id is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
    /**
     * After clearing, every id is looked up again through findViewById on its next findCachedView
     * call.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Raw map from view id to View, created on the first findCachedView call.
     */
    private HashMap viewCache;

}
