/*
 * Publishes a recorded item: the user edits a description with #topic# suggestions, picks a nearby
 * place, can preview the cover, and the record is handed to CompileService. initData starts
 * compilation at once, while recommended topics and nearby places load in the background. Compile
 * progress arrives through the UploadListener callbacks, which keep uploadProgress current.
 * Pressing publish sets isPublishRequested. If compilation is not yet at 100, an encoding dialog
 * tracks it, and onCompileComplete clicks publish again to send the record and open the home
 * route. The text-watcher methods share changeStart, savedText and topicPrefixText to decide when
 * the topic list opens, which keyword is searched and when the list closes. Backing out pauses the
 * editor and restarts CompileService with compile type 4 before finishing.
 */
package com.yixia.daily.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.BaseApp;
import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.store.AppTimeStore;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.map.LatLng2;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.bean.record.PublishTopic;
import com.yixia.bean.record.PublishTopicList;
import com.yixia.bean.record.TagList;
import com.yixia.bean.search.topic.TopicSearchItemBean;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.bridge.location.LocationListener;
import com.yixia.bridge.location.LocationProvider;
import com.yixia.bridge.login.LoginChecker;
import com.yixia.bridge.record.HomeUpLoadBean;
import com.yixia.bridge.record.UploadListener;
import com.yixia.mprecord.R;
import com.yixia.mprecord.db.PoiStore;
import com.yixia.mprecord.common.CoverPathHelper;
import com.yixia.mprecord.common.MarkUserRouter;
import com.yixia.mprecord.common.MusicService;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.bean.MediaInfo;
import com.yixia.mprecord.other.MpRecordProgressWheel;
import com.yixia.mprecord.publish.CompileService;
import com.yixia.mprecord.publish.MpRecordLocationView;
import com.yixia.mprecord.publish.MpRecordPrePlayFragment;
import com.yixia.mprecord.publish.PublishLocationActivity;
import com.yixia.mprecord.publish.TopicAdapter;
import com.yixia.router.HomeRouter;
import com.yixia.router.MpRecordRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.miaopai.poi.PoiService;
import com.yixia.video.videoeditor.ui.KeyboardHelper;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videoeditor.user.login.core.PhoneValidator;
import com.yixia.widget.toast.ToastUtil;
import com.yixia.widget.viewtooltip.ViewTooltip;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own text watcher, click listener, compile/upload listener, place-picker callback and
 * keyboard listener, so all of those events land on this one instance and share its fields.
 */
public class DailyPublishActivity extends MpRecordBaseActivity
        implements TextWatcher, View.OnClickListener, UploadListener, MpRecordLocationView.LocationCallback, KeyboardHelper.OnItemClickListener {
    private LoginChecker publishValidator;
    private LocationProvider poiSearcher;

    {
        // The instance initializer runs at construction, before any lifecycle callback, so both
        // singletons are ready by the time initView or onClick uses them.
        publishValidator = PhoneValidator.getInstance();
        poiSearcher = PoiService.getInstance();
    }

    private RelativeLayout addLocationLayout;

    private TextView locationText;

    private ViewTooltip.TooltipView tooltipView;

    /**
     * Store of places that were published with a name; the location lookup scans it for a saved
     * place near the current position.
     */
    private PoiStore poiDao;
    /**
     * Candidate places handed to locationView: at most one saved or preset place first, then up to
     * four or five search results.
     */
    private List<MpPoiBean> nearbyPois;

    /**
     * Currently chosen place; null means none. It is copied into record.location only when publish
     * is pressed.
     */
    private MpPoiBean location;

    /**
     * Start offset of the last inserting edit, set in beforeTextChanged. Deletions leave it
     * unchanged, and 0 makes afterTextChanged substitute the text length.
     */
    private int changeStart = 0;

    private EditText descEdit;

    private ImageView typeImage;

    private MpImageView coverImage;

    private TextView titleText;

    private TextView finishView;

    private TextView nextText;

    private MpRecordLocationView locationView;

    private TextView descLeftCountText;

    private boolean flg = false;

    /**
     * Latest topic request; each keystroke made while the list shows replaces it, and replies
     * compare against it.
     */
    private ApiRequest topicRequest;

    private ApiService apiClient;

    private MusicService topicApi;

    /**
     * Full description text at the moment the topic list opened, ending in '#'. It is stripped
     * from the current text to get the keyword, e.g. prefix "Trip #" and text "Trip #bei" give
     * "bei".
     */
    private String topicPrefixText = "";

    /**
     * Recommended topics, already wrapped as "#name#"; they are restored into the adapter whenever
     * the list closes.
     */
    private ArrayList<PublishTopic> defaultTopics = new ArrayList<>();

    /**
     * Results of the last keyword search, rebuilt on each accepted reply and flagged isNew.
     */
    private ArrayList<PublishTopic> searchTopics = new ArrayList<>();

    private TopicAdapter topicAdapter;

    private RecyclerView topicList;

    /**
     * Keyword typed after the opening '#'; its length tells the topic click handler how many
     * trailing characters to replace.
     */
    private String currentTopicKeyword = "";

    private TagList tagList;


    private int descLength;

    /**
     * Offset from storeKeyboardInfo, added back into the topic list height when
     * hasPendingHeightOffset is true.
     */
    private int pendingHeightOffset;

    /**
     * While false, beforeTextChanged snapshots the cursor and the text before every change.
     */
    private boolean suppressSnapshot;

    private int savedSelectionEnd;

    /**
     * Text before the latest change; afterTextChanged compares it to detect that a trailing '#'
     * was just deleted.
     */
    private String savedText;


    private boolean keyboardVisible = false;

    private boolean hasPendingHeightOffset;

    /**
     * Created on the first cover tap and added under tag "0"; later taps only show it again.
     */
    private MpRecordPrePlayFragment prePlayFragment;

    /**
     * Built lazily by updateEncodingProgress. It is set to null only when dismissed while showing,
     * so the next progress update rebuilds it.
     */
    private Dialog encodingDialog;

    private MpRecordProgressWheel progressWheel;

    /**
     * True between a publish press and the compile-complete callback that finishes that publish.
     */
    private boolean isPublishRequested = false;

    /**
     * Latest compile progress percentage. Only the value 100 lets the publish button send the
     * record.
     */
    private int uploadProgress = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.daily_publish_fragment;
    }

    @Override
    protected void initView() {
        descEdit = (EditText) findView2(R.id.edit_desc);
        coverImage = (MpImageView) findView2(R.id.iv_cover);
        typeImage = (ImageView) findView2(R.id.iv_image_type);
        titleText = (TextView) findView2(R.id.tv_record_title);
        finishView = (TextView) findView2(R.id.iv_finish);
        locationView = (MpRecordLocationView) findView2(R.id.view_location);
        addLocationLayout = (RelativeLayout) findView2(R.id.rl_add_location);
        locationText = (TextView) findView2(R.id.tv_add_location);
        nextText = (TextView) findView2(R.id.tv_next);
        topicList = (RecyclerView) findView2(R.id.rv_topic);
        // onClick handles these views' ids; they were never handed to it
        nextText.setOnClickListener(this);
        finishView.setOnClickListener(this);
        addLocationLayout.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        // The button label is set in code to the publish text rather than taken from the layout.
        nextText.setText("发布");

        descLeftCountText = (TextView) findView2(R.id.tv_desc_left_count);
        descLeftCountText.setVisibility(View.GONE);
        titleText.setText(getString(R.string.record_publish_title));

        topicAdapter = new TopicAdapter();
        topicList.setLayoutManager(new BaseLinearLayoutManager(this));
        // topicClickListener is a field with an initializer, so it is already non-null when this
        // runs during the lifecycle.
        topicAdapter.setOnItemClickListener(topicClickListener);
        topicList.setAdapter(topicAdapter);

    }

    /**
     * Shows the topic hint once. The flag is written before the tooltip is built, so every later
     * call skips it. The tooltip hides itself after 5000 ms and is also dropped on any touch or on
     * pause.
     */
    private void showPublishTip() {
        if (!AppTimeStore.getBoolean("TOOL_TIP_PUBLISH_TOPIC", false)) {
            AppTimeStore.putBoolean("TOOL_TIP_PUBLISH_TOPIC", true);
            if (tooltipView == null) {
                tooltipView = ViewTooltip
                        .on(descEdit)
                        .textSize(TypedValue.COMPLEX_UNIT_DIP, 13)
                        .padding(16)
                        .textColor(Color.WHITE)
                        .background(Color.parseColor("#CC000000"))
                        .position(ViewTooltip.Position.BOTTOM)
                        .text("输入#北京#，该帖子就会被收集 \n" +
                                " 到“北京”话题下啦！")
                        .withShadow(true)
                        .autoHide(true, 5000L)
                        .withListener(new ViewTooltip.SimpleListener()).build();
            }
        }
    }

    @Override
    protected void initData() {
        // Registering here is what lets onCompileProgress and onCompileComplete drive the publish
        // flow below; onDestroy removes it again.
        CompileService.getInstance().addListener(this);
        descEdit.clearFocus();
        showPublishTip();
        poiDao = new PoiStore(MpPoiBean.class);
        // A place carried in by the record is shown as the label, and the inline picker is hidden.
        if (record.location != null) {
            location = record.location;
            this.locationText.setText(location.getName());
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
        }
        apiClient = ApiManager.getInstance();
        topicApi = apiClient.create(MusicService.class);
        // Requests page 1 with 5 recommended topics. Each name is wrapped as "#name#" so it can be
        // pasted straight into the description.
        topicRequest = topicApi.getRecommendTopics(1, 5);
        topicRequest.enqueue(new RequestCallback<PublishTopicList>() {
            @Override
            public void onComplete(PublishTopicList model) throws Exception {
                for (PublishTopic topic : model.list) {
                    topic.name = "#" + topic.name + "#";
                    defaultTopics.add(topic);
                }
                topicAdapter.notify(defaultTopics);
            }
        });

        // A video cover path is replaced by an extracted image path first. CompileService is
        // started in onCompleted, after record.coverPath has been rewritten, so the record it
        // receives carries the image path. If extraction fails, onError starts it with the
        // record as it is.
        if (record.coverPath.contains(".mp4")) {
            Observable.a(new Observable.OnSubscribe<Bitmap>() {

                @Override
                public void call(Subscriber<? super Bitmap> sub) {
                    MediaInfo mediaInfo = null;
                    try {
                        // Asks the editor for the video's media info as JSON. Any parse or native
                        // failure is swallowed and leaves mediaInfo null.
                        String infoString = YXVideoEditInterface.getInstance().getMediaInfo(record.coverPath);
                        mediaInfo = new Gson().fromJson(infoString, new TypeToken<MediaInfo>() {
                        }.getType());
                    } catch (Exception e) {
                    }

                    // Without media info, the width and height recorded with the item are used to
                    // size the extracted cover.
                    int videoWidth = mediaInfo != null ? mediaInfo.videoWidth : record.mediaWidth;
                    int videoHeight = mediaInfo != null ? mediaInfo.videoHeight : record.mediaHeight;
                    String path = CoverPathHelper.createCover(record.coverPath, videoWidth, videoHeight);
                    // The record's cover path now points at the extracted image. The subscriber
                    // below depends on this when it loads the thumbnail and hands the record to
                    // CompileService.
                    record.coverPath = path;
                    // Completes without emitting, so onNext never receives a bitmap; all the work
                    // happens on completion.
                    sub.onCompleted();
                }
            }).b(Schedulers.io()).a(AndroidSchedulers.mainThread()).b(new Subscriber<Bitmap>() {
                @Override
                public void onNext(Bitmap newBitmap) {
                }

                @Override
                public void onCompleted() {
                    // Loads the new cover as a 60 dp square thumbnail.
                    ErrorReporter.loadImage(coverImage, ErrorReporter.toUri(record.coverPath),
                            DensityUtils.dp2px(60), DensityUtils.dp2px(60), true,
                            2);
                    Intent intent = new Intent(DailyPublishActivity.this, CompileService.class);
                    intent.putExtra("extra_record", record);
                    startService(intent);
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the thumbnail is not loaded, but compilation still starts with
                    // the original cover path.
                    Intent intent = new Intent(DailyPublishActivity.this, CompileService.class);
                    intent.putExtra("extra_record", record);
                    startService(intent);
                }
            });
        } else {
            // A cover that is not an .mp4 path is loaded as-is, and compilation starts straight
            // away.
            ErrorReporter.loadImage(coverImage, ErrorReporter.toUri(record.coverPath),
                    DensityUtils.dp2px(60), DensityUtils.dp2px(60), true,
                    2);
            Intent intent = new Intent(DailyPublishActivity.this, CompileService.class);
            intent.putExtra("extra_record", record);
            startService(intent);
        }

        // recordType 1 hides the badge, 3 shows the multi-picture drawable, and any other value
        // shows the video drawable.
        if (record.recordType == 1) {
            typeImage.setVisibility(View.GONE);
        } else if (record.recordType == 3) {
            typeImage.setVisibility(View.VISIBLE);
            typeImage.setImageResource(R.drawable.mpuilibs_pic_more);
        } else {
            typeImage.setVisibility(View.VISIBLE);
            typeImage.setImageResource(R.drawable.mprecord_publish_type_video);
        }

        nearbyPois = new ArrayList<>();
        nearbyPois.clear();
        // A failed location lookup leaves the inline picker empty and changes nothing else.
        poiSearcher.requestLocation(new LocationListener() {
            @Override
            public void onLocated(final LatLng2 locationData) {
                poiSearcher.searchNearby(locationData, null).getObservable().a(
                        new Action1<List<MpPoiBean>>() {
                            @Override
                            public void call(List<MpPoiBean> mpPoiBeen) {
                                // With no place chosen yet, a coordinate-only place is created and
                                // set on the record. The record then carries the position even if
                                // the user picks nothing.
                                if (location == null) {
                                    location = new MpPoiBean();
                                    location.setLongitude(locationData.getLongitude() + "");
                                    location.setLatitude(locationData.getLatitude() + "");
                                    record.location = location;
                                }
                                if (mpPoiBeen == null) {
                                    mpPoiBeen = new ArrayList<>();
                                }

                                int searchCount = 5;
                                // When the record's place has no name, saved places are scanned
                                // and the first one within 1000 is chosen. That reserves a list
                                // slot, so only 4 search results are taken. Example: 7 results
                                // plus one saved match give the saved place followed by at most 4
                                // results.
                                if (record.location == null || !StringUtils.isNotEmpty(record.location.getName())) {
                                    List<MpPoiBean> all = poiDao.getAll(true);
                                    for (int index = 0; index < all.size(); index++) {
                                        if (CoverPathHelper.getDistance(locationData
                                                        .getLongitude(), locationData.getLatitude(),
                                                Double.parseDouble(all.get(index)
                                                        .getLongitude()), Double.parseDouble(
                                                        all.get(index).getLatitude())
                                        ) <= 1000) {
                                            //小于1000米
                                            searchCount = 4;
                                            nearbyPois.add(all.get(index));
                                            location = all.get(index);
                                            locationText.setText(location.getName());
                                            locationView.setVisibility(View.GONE);
                                            break;
                                        }
                                    }
                                } else {
                                    // A named preset place goes first in the list, so only 4
                                    // search results follow it.
                                    searchCount = 4;
                                    nearbyPois.add(record.location);
                                }

                                // Takes the smaller of the result count and the slot limit, e.g. 3
                                // results with a limit of 4 gives 3.
                                int count = mpPoiBeen.size() < searchCount ? mpPoiBeen.size(
                                ) : searchCount;

                                if (mpPoiBeen.size() > 0) {
                                    for (int i = 0; i < count; i++) {
                                        // A result whose name equals the current place's name is
                                        // skipped, so it is not listed twice.
                                        if (!mpPoiBeen.get(i).getName().equals(location.getName
                                                ())) {
                                            nearbyPois.add(mpPoiBeen.get(i));
                                        }
                                    }
                                }
                                locationView.setData(nearbyPois);
                            }
                        }
                );
            }

            @Override
            public void onLocationFailed() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any encoding dialog and tooltip are dismissed when the screen leaves the foreground.
        // initData does not run again to recreate the tooltip.
        dismissEncodingDialog();
        if (tooltipView != null) {
            tooltipView.dismiss();
            tooltipView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener registered in initData is removed only when the service instance still
        // exists.
        if (CompileService.getInstance() != null) {
            CompileService.getInstance().removeListener(this);
        }
    }

    @Override
    protected void initBeforeLayout() {
        // Fullscreen, screen kept on, and portrait forced. The keyboard starts hidden and the
        // window resizes when the keyboard opens.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initListener() {
        // The helper is not kept in a field; it receives this activity as its listener.
        KeyboardHelper keyboardHelper = new KeyboardHelper(this, (RelativeLayout) findView2(R
                .id.ll_root), this);
        descEdit.addTextChangedListener(this);
        locationView.setmLocationCallBack(this);
        // These listeners were already set in initView; setting them again just installs the same
        // listener.
        addLocationLayout.setOnClickListener(this);
        nextText.setOnClickListener(this);
        finishView.setOnClickListener(this);
        coverImage.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only edits that insert characters move changeStart; pure deletions keep the previous
        // value.
        if (after > 0) {
            changeStart = start;
        }
        if (!suppressSnapshot) {
            savedSelectionEnd = descEdit.getSelectionEnd();
            savedText = descEdit.getText().toString();
        }
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // While the topic list is visible, every edit becomes a search for the text after
        // topicPrefixText, at page 1 with 20 per page.
        if (topicList.isShown()) {
            currentTopicKeyword = s.toString().replace(topicPrefixText, "");
            Log.i("marlow", "pre----->" + currentTopicKeyword);
            topicRequest = topicApi.searchTopics(s.toString().replace
                    (topicPrefixText, ""), 1, 20);
            final ApiRequest request = topicRequest;
            topicRequest.enqueue(new RequestCallback<List<TopicSearchItemBean>>() {
                @Override
                public void onComplete(List<TopicSearchItemBean> models) throws Exception {
                    // A reply to an earlier keyword is dropped once a newer search was sent.
                    if (request != topicRequest) {
                        return;
                    }
                    searchTopics.clear();
                    // Search hits are wrapped as "#name#" and flagged isNew, which makes the click
                    // handler replace the '#' and the keyword together.
                    if (models != null && models.size() > 0) {
                        for (TopicSearchItemBean item : models) {
                            PublishTopic topic = new PublishTopic();
                            topic.name = "#" + item.getName() + "#";
                            topic.isNew = true;
                            searchTopics.add(topic);
                        }
                        topicAdapter.notify(searchTopics);
                    } else {
                        // With no hits, the adapter filters its current items locally by the
                        // keyword instead.
                        topicAdapter.getFilter().filter(s.toString().replace(topicPrefixText,
                                ""));
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    if (request != topicRequest) {
                        return;
                    }
                    // A failed search also falls back to local filtering, but only when it is
                    // still the latest request.
                    topicAdapter.getFilter().filter(s.toString().replace(topicPrefixText, ""));
                }
            });
        } else {
            // Outside topic mode, the counter is refreshed. countChars above 280 switches to the
            // over-limit colour, e.g. 300 shows formatCount(300) + "/140" in that colour.
            descLength = StringUtils.countChars(descEdit.getText().toString());

            try {
                if (descLength > 280) {
                    descLeftCountText.setVisibility(View.VISIBLE);
                    descLeftCountText.setText(StringUtils.formatCount(descLength) + "/140");
                    descLeftCountText.setTextColor(getResources()
                            .getColor(R.color.recorder_publish_title_over));
                } else if (descLength == 0) {
                    descLeftCountText.setVisibility(View.VISIBLE);
                    descLeftCountText.setText("0/140");
                    descLeftCountText.setTextColor(getResources()
                            .getColor(R.color.mprecord_common_desc));
                } else {
                    descLeftCountText.setVisibility(View.VISIBLE);
                    descLeftCountText.setText(StringUtils.formatCount(descLength) + "/140");
                    descLeftCountText.setTextColor(getResources()
                            .getColor(R.color.mprecord_common_desc));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text plus "#" equal to the snapshot means the last action removed a trailing '#', e.g.
        // "hi #" becoming "hi ", so the list closes.
        if ((s + "#").equals(savedText)) {
            hideTopicList();
        }

        // A zero start (no insertion seen, or an insertion at offset 0) is replaced by the length,
        // so the check below passes.
        if (changeStart == 0) {
            changeStart = s.length();
        }
        if (s.length() > 0 && changeStart <= s.length()) {
            // Any edit that leaves '#' as the last character reopens the list with the recommended
            // topics and snapshots the current text as the prefix.
            if (String.valueOf(s.charAt(s.length() - 1)).equals("#")) {
                topicAdapter.setTopics(defaultTopics);
                showTopicList();
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_mark_user) {
            RouterCall call = new YxRouter().createRouterService(DailyPublishActivity.this,
                    MarkUserRouter.class).startMarkUser(mediaObject, record, tagList);
            call.needActForResult(Activity.RESULT_OK, 110);
            try {
                call.go();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else if (id == R.id.rl_add_location) {
            // The label doubles as state: the placeholder text opens the full place picker, and
            // any other text clears the chosen place and shows the inline picker again.
            if (locationText.getText().equals("你在哪儿？")) {
                PublishLocationActivity.start(this);
            } else {
                locationText.setText("你在哪儿？");
                locationView.setVisibility(View.VISIBLE);
                location = null;
            }
        } else if (id == R.id.tv_next) {
            if (keyboardVisible) {
                DisplayUtil.hideSoftInput(DailyPublishActivity.this);
            }
            // Publishing requires, in order: a logged-in user, a description whose countChars is
            // at most 280, and a bound phone. Failing any step stops here.
            if (publishValidator.checkLogin(DailyPublishActivity.this)) {
                if (StringUtils.countChars(descEdit.getText().toString()) > 280) {
                    ToastUtil.show(DailyPublishActivity.this, "描述字数过多");
                } else {
                    if (publishValidator.isPhoneBound(DailyPublishActivity.this)) {
                        if (location != null) {
                            record.location = location;
                            // Only named places are saved, which is what lets the 1000 scan in
                            // initData find them later.
                            if (StringUtils.isNotEmpty(location.getName())) {
                                poiDao.save(record.location);
                            }
                        } else if (record.location != null) {
                            // With no place chosen, a place already on the record, such as the
                            // coordinate-only one from the location lookup, keeps its coordinates
                            // but loses its name.
                            record.location.setName("");
                        }
                        record.desc = descEdit.getText().toString();
                        //开始合成
                        isPublishRequested = true;
                        // Before compilation reaches 100 nothing is sent. isPublishRequested stays
                        // true, and onCompileComplete clicks this button again to finish the
                        // publish.
                        if (uploadProgress == 100) {
                            // The record, now carrying the description and place, is sent to
                            // CompileService again, and then the home route opens.
                            Intent intent = new Intent(DailyPublishActivity.this, CompileService.class);
                            intent.putExtra("extra_record", record);
                            startService(intent);
                            new YxRouter().createRouterService(DailyPublishActivity.this,
                                    HomeRouter.class).newHome(0, 0);
                        }
                    }
                }
            }
        } else if (id == R.id.iv_finish) {
            onBackPressedSupport();
        } else if (id == R.id.iv_cover && record.recordType != 2) {
            if (prePlayFragment == null) {
                RouterCall call1 = new YxRouter().createRouterService(DailyPublishActivity.this, MpRecordRouter.class).startPrePlay();
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_record", record);
                prePlayFragment = (MpRecordPrePlayFragment) call1.getV4Fragment();
                prePlayFragment.setArguments(bundle);
                // Order id 0 becomes tag "0", which is the tag hideFragment(0) looks up when back
                // is pressed.
                addFragment(prePlayFragment, 0L);
            } else {
                showFragment(prePlayFragment);
                if (record.recordType != 3) {
                    // recordType 3 is shown without starting playback.
                    prePlayFragment.startPlay();
                }
            }
        }
    }

    @Override
    public void onPoiSelected(MpPoiBean mpPoiBean) {
        this.location = mpPoiBean;
        locationText.setText(location.getName());
        locationView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int data, Intent intent) {
        switch (requestCode) {
            // Request code 233 returns the chosen place as a Serializable under "data". A null
            // intent or a null place changes nothing.
            case 233:
                MpPoiBean bean = null;
                if (intent != null) {
                    bean = (MpPoiBean) intent.getSerializableExtra("data");
                }
                if (bean != null) {
                    location = bean;
                    locationText.setText(location.getName());
                    locationView.setVisibility(View.GONE);
                }
                break;
            // Request code 234 returns a user under "USER_RESULT", whose nick plus a space is
            // appended to the description.
            case 234:
                if (intent != null) {
                    UserSearchResult item = (UserSearchResult) intent.getSerializableExtra
                            ("USER_RESULT");
                    if (item != null) {
                        Editable text = descEdit.getText();
                        text.insert(text.length(), item.getNick() + " ");
                        String content = descEdit.getText().toString();
                        if (!StringUtils.isEmpty(item.getNick())) {
                            // Setting the same text again and moving the cursor to the end leaves
                            // the caret after the inserted nick; the text watcher runs again as a
                            // result.
                            descEdit.setText(content);
                            descEdit.setSelection(descEdit.getText()
                                    .toString().length());
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, data, intent);
    }

    @Override
    public void storeKeyboardInfo(boolean hasHeightOffset, int keyboardHeight) {
        // Stored here and used on the next keyboard-visible event to correct the topic list
        // height.
        this.pendingHeightOffset = keyboardHeight;
        this.hasPendingHeightOffset = hasHeightOffset;
    }

    @Override
    public void onKeyboardStateChanged(boolean visible, int keyboardHeight) {
        Log.d("marlow", "------->" + visible);
        keyboardVisible = visible;
        // Closing the keyboard always closes the topic list.
        if (!visible) {
            hideTopicList();
        }
        if (visible) {
            // A local array for screen coordinates, separate from the location field.
            int[] location = new int[2];
            topicList.getLocationOnScreen(location);
            int y = location[1];
            int desired = DisplayUtil.getScreenHeight(this);
            if (hasPendingHeightOffset) {
                // The list is stretched to fill the space between its top and the keyboard.
                // Example: screen 1920, list top 600 and keyboard 800 give 520, or 620 with a
                // pending offset of 100.
                topicList.getLayoutParams().height = desired - y - keyboardHeight + pendingHeightOffset;
            } else {
                topicList.getLayoutParams().height = desired - y - keyboardHeight;
            }
            topicList.requestLayout();
        }
    }

    private void hideTopicList() {
        // Defaults go back into the adapter so the next opening starts from recommended topics
        // rather than old results.
        topicAdapter.setTopics(defaultTopics);
        topicList.setVisibility(View.GONE);
    }

    private void showTopicList() {
        // The snapshot includes the trailing '#' that triggered the opening, so the keyword is
        // whatever follows it.
        topicPrefixText = descEdit.getText().toString();
        currentTopicKeyword = "";
        topicList.setVisibility(View.VISIBLE);
    }

    public BaseViewHolder.OnItemClickListener topicClickListener = new BaseViewHolder.OnItemClickListener() {
        @Override
        public void onClick(int position, View view) {
            // The position indexes the adapter's displayed items, which may be a filtered subset.
            PublishTopic topic = topicAdapter.getUiDatas().get(position);
            if (topic != null) {
                Editable text = descEdit.getText();
                if (topic.isNew) {
                    int curser = text.length();
                    // Replaces the keyword plus the '#' before it. Example: text "Go #bei" (length
                    // 7), keyword "bei", start 7-4=3, which gives "Go #beijing#".
                    int start = curser - (currentTopicKeyword.length() + 1);
                    text.replace(start < 0 ? 0 : start, curser, topic.name);
                } else {
                    // The user has already typed the opening '#', so the rest of "#name#" replaces
                    // any keyword typed after it.
                    text.replace(Math.max(0, text.length() - currentTopicKeyword.length()), text.length(), topic.name.substring(1));
                }
                String content = descEdit.getText().toString();
                if (!StringUtils.isEmpty(topic.name)) {
                    // The text is set again and the cursor moved to the end. The watcher runs
                    // while the list is still visible, and the list is hidden right after.
                    descEdit.setText(content);
                    descEdit.setSelection(descEdit.getText()
                            .toString().length());
                }
                hideTopicList();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch on the screen removes the hint tooltip before the event is dispatched.
        if (tooltipView != null) {
            tooltipView.dismiss();
            tooltipView = null;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressedSupport() {
        // A visible preview consumes back: it is hidden by tag "0" and told about the back press,
        // and the activity stays.
        if (prePlayFragment != null && !prePlayFragment.isHidden()) {
            hideFragment(0);
            prePlayFragment.onBack();
        } else {
            if (keyboardVisible) {
                DisplayUtil.hideSoftInput(DailyPublishActivity.this);
            }

            if (prePlayFragment != null) {
                prePlayFragment.release();
            }

            YXVideoEditInterface.getInstance().pause();

            // The record is handed to CompileService with compile type 4, started through the
            // application context, and then the activity finishes.
            Intent intent = new Intent(BaseApp.getApplication(), CompileService.class);
            intent.putExtra("extra_record", record);
            intent.putExtra("extra_compile_type", 4);
            BaseApp.getApplication().startService(intent);
            finish();
        }
    }

    private void hideFragment(int tag) {
        FragmentManager fm = getSupportFragmentManager();
        // Tags are the string form of the order id given to addFragment. If nothing matches, the
        // transaction is never committed.
        Fragment fragment = fm.findFragmentByTag(tag + "");
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null) {
            ft.hide(fragment);
            // commitAllowingStateLoss lets this run even after the activity state was saved, at
            // the cost of the change possibly being lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    private void showFragment(Fragment fragment) {
        if (keyboardVisible) {
            DisplayUtil.hideSoftInput(DailyPublishActivity.this);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    private void addFragment(Fragment fragment, long orderId) {
        if (keyboardVisible) {
            DisplayUtil.hideSoftInput(DailyPublishActivity.this);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Added into the fl_fragment container; the keyboard is hidden first so the preview is not
        // covered.
        ft.add(R.id.fl_fragment, fragment, orderId + "");
        ft.commitAllowingStateLoss();
    }

    private void updateEncodingProgress(int progress) {
        if (!isFinishing()) {
            // Builds a dialog that cannot be cancelled or dismissed by touch and has a transparent
            // background, so only this method and dismissEncodingDialog close it.
            if (encodingDialog == null) {
                encodingDialog = new Dialog(this, R
                        .style.progress_dialog);
                View root = LayoutInflater.from(this).inflate(R
                        .layout.dialog_encoding, null);
                progressWheel = (MpRecordProgressWheel) root
                        .findViewById(R.id.progress);
                encodingDialog.setContentView(root);
                encodingDialog.setCanceledOnTouchOutside
                        (false);
                encodingDialog.setCancelable(false);
                encodingDialog.getWindow().setBackgroundDrawableResource(android.R.color
                        .transparent);
            }
            // At 100 or more the wheel is updated and the dialog dismissed; below 100 it is
            // updated and shown.
            if (progress >= 100) {
                progressWheel.setProgressEx(progress);
                if (encodingDialog.isShowing() && !isFinishing()) {
                    encodingDialog.dismiss();
                }
            } else {
                progressWheel.setProgressEx(progress);
                encodingDialog.show();
            }
        }
    }

    private void dismissEncodingDialog() {
        // The dialog is set to null only when it was showing and the activity is not finishing.
        if (encodingDialog != null && encodingDialog.isShowing() && !isFinishing()) {
            encodingDialog.dismiss();
            encodingDialog = null;
        }
    }

    /**
     * Upload callbacks have empty bodies; this screen reacts only to the compile callbacks.
     */
    @Override
    public void onUploadStart(HomeUpLoadBean bean) {

    }

    @Override
    public void onUploadProgress(HomeUpLoadBean bean) {

    }

    @Override
    public void onUploadAdd(HomeUpLoadBean bean) {

    }

    @Override
    public void onCompileProgress(HomeUpLoadBean bean) {
        // Progress is always recorded, but the dialog appears only after publish has been pressed.
        this.uploadProgress = bean.upProgres;
        if (isPublishRequested) {
            updateEncodingProgress(bean.upProgres);
        }
    }

    @Override
    public void onCompileComplete(HomeUpLoadBean bean) {
        // Forcing 100 makes the simulated click take the sending branch. The flag is cleared after
        // the click because the click itself sets it to true again; if the click's checks fail,
        // nothing is sent.
        this.uploadProgress = 100;
        if (isPublishRequested) {
            dismissEncodingDialog();
            nextText.performClick();
            isPublishRequested = false;
        }
    }

    @Override
    public void onUploadSuccess(HomeUpLoadBean bean, FeedBean feedBean) {

    }

    @Override
    public void onUploadFail(HomeUpLoadBean bean) {

    }

    @Override
    public void onUploadDelete(HomeUpLoadBean bean) {
    }
}
