/*
 * Runs the publish screen shown after recording, where the user writes a description, picks a
 * place, tags users, chooses share targets and can preview the media while CompileService works on
 * the record. initData starts that service with mediaObject and registers this activity as its
 * listener. It also loads recommended topics and nearby places and presets the share checkboxes.
 * The TextWatcher methods turn a typed "#" into a topic picker and a typed "@" into a user search,
 * and the screens launched from here answer through onActivityResult codes 110, 233, 234 and 900.
 * Tapping publish copies the choices into mediaObject and, once the service reports compile
 * progress of 100, starts the service again with the final record and opens home; until then it
 * shows a progress dialog and onCompileComplete repeats the tap.
 */
package com.yixia.mprecord.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.yixia.base.account.UserManager;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.RequestCallback;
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
import com.yixia.miaopai.poi.PoiService;
import com.yixia.mprecord.R;
import com.yixia.mprecord.db.PoiStore;
import com.yixia.mprecord.common.CoverPathHelper;
import com.yixia.mprecord.common.MarkUserRouter;
import com.yixia.mprecord.common.MusicService;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.bean.MediaInfo;
import com.yixia.mprecord.other.MpRecordProgressWheel;
import com.yixia.router.HomeRouter;
import com.yixia.router.MpRecordRouter;
import com.yixia.router.UserRouter;
import com.yixia.router.UserSearchFragmentRuter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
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
 * 视频发布页面
 */
public class MpRecordPublishActivity extends MpRecordBaseActivity implements TextWatcher, View.OnClickListener, UploadListener, MpRecordLocationView.LocationCallback, KeyboardHelper.OnItemClickListener {

    /**
     * Image views used as checkboxes; their selected state holds the Weibo and WeChat share choice
     * and is copied into mediaObject on publish.
     */
    private ImageView weiboCheckBox;
    private ImageView wxCheckBox;

    private MpImageView coverImageView;
    private ImageView recordTypeIcon;
    private EditText descEditText;
    private TextView titleTextView;
    private TextView finishTextView;
    private TextView nextTextView;
    /**
     * Strip of suggested places; hidden once a place is chosen and shown again when the choice is
     * cleared.
     */
    private MpRecordLocationView locationView;

    /**
     * Shows the chosen place name or the placeholder label, which the rl_add_location click
     * compares against to decide between clearing and picking.
     */
    private TextView locationTextView;
    private RelativeLayout markUserLayout;
    private RelativeLayout wbLayout;
    private RelativeLayout wxLayout;
    private RelativeLayout addLocationLayout;
    //描述信息字数、@用户数
    private TextView descCountTextView;
    private TextView userCountTextView;
    //预览fragment
    private MpRecordPrePlayFragment prePlayFragment;
    //@的用户信息
    private TagList tagList;
    //选中位置的信息
    private MpPoiBean selectedLocation;

    /**
     * Topic picker list; its visibility decides in onTextChanged whether an edit is a topic search
     * or a length-counter update.
     */
    private RecyclerView topicRecyclerView;
    private TopicAdapter topicAdapter;
    //上传进度弹窗
    private Dialog progressDialog;
    /**
     * Created together with progressDialog in updateUploadProgress and bound to that dialog's
     * layout.
     */
    private MpRecordProgressWheel progressWheel;
    /**
     * Start offset of the latest insertion, recorded in beforeTextChanged; afterTextChanged
     * replaces 0 with the text length.
     */
    private int changeStart = 0;
    //poi数据库
    private PoiStore poiStore;
    //poi信息
    private List<MpPoiBean> poiList;

    private LoginChecker loginManager = PhoneValidator.getInstance();
    private LocationProvider locationProvider = PoiService.getInstance();

    private MusicService topicApi;
    private ApiService apiService;
    /**
     * Most recent topic request; search callbacks compare their own request against it to drop
     * stale replies.
     */
    private ApiRequest pendingRequest;
    private boolean pendingFlag = false;
    /**
     * Whole description as it stood when "#" opened the picker; removing it from the current text
     * yields the typed keyword.
     */
    private String searchPrefix = "";
    /**
     * Filled by the recommend request with names wrapped as "#name#"; searchTopics is cleared and
     * rebuilt on each search reply.
     */
    private ArrayList<PublishTopic> recommendedTopics = new ArrayList<>();
    private ArrayList<PublishTopic> searchTopics = new ArrayList<>();

    /**
     * Text typed after the "#", used by topicClickListener to know how many trailing characters to
     * replace.
     */
    private String currentKeyword = "";
    private boolean ignoreTextChange;
    private int descLength;

    /**
     * 记录软键盘的偏移量
     */
    private int keyboardOffset;
    /**
     * Set by storeKeyboardInfo together with keyboardOffset and used when sizing the topic list in
     * onKeyboardStateChanged.
     */
    private boolean keyboardOverlapping;
    /**
     * Set by onKeyboardStateChanged; publish, back and the fragment helpers hide the soft input
     * only while it is true.
     */
    private boolean keyboardShown = false;
    private int selectionEnd;
    /**
     * Description before the latest edit; afterTextChanged compares against it to detect a deleted
     * trailing "#".
     */
    private String lastText;
    /**
     * First-run hint on the description box; any touch, onPause or the 5000 ms auto-hide dismisses
     * it.
     */
    private ViewTooltip.TooltipView tooltipView;


    @Override
    protected int getLayoutId() {
        return R.layout.mprecord_publish_fragment;
    }

    @Override
    protected void initView() {
        descEditText = findView2(R.id.edit_desc);
        coverImageView = findView2(R.id.iv_cover);
        recordTypeIcon = findView2(R.id.iv_image_type);
        titleTextView = findView2(R.id.tv_record_title);
        finishTextView = findView2(R.id.iv_finish);
        locationView = findView2(R.id.view_location);
        markUserLayout = findView2(R.id.rl_mark_user);
        wbLayout = findView2(R.id.rl_wb);
        wxLayout = findView2(R.id.rl_wx);
        addLocationLayout = findView2(R.id.rl_add_location);
        locationTextView = findView2(R.id.tv_add_location);
        nextTextView = findView2(R.id.tv_next);
        topicRecyclerView = findView2(R.id.rv_topic);

        // The shared layout's next button is relabelled as the publish button; its click runs the
        // tv_next branch of onClick.
        nextTextView.setText("发布");
        descCountTextView = findView2(R.id.tv_desc_left_count);
        userCountTextView = findView2(R.id.tv_user_count);
        weiboCheckBox = findView2(R.id.cb_weibo);
        wxCheckBox = findView2(R.id.cb_wx);
        // Counters stay hidden until the first edit or until tags come back from the mark-user
        // screen.
        userCountTextView.setVisibility(View.GONE);
        descCountTextView.setVisibility(View.GONE);
        titleTextView.setText(getString(R.string.record_publish_title));
        topicAdapter = new TopicAdapter();
        topicRecyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        topicAdapter.setOnItemClickListener(topicClickListener);
        topicRecyclerView.setAdapter(topicAdapter);
    }

    /**
     * Puts the clicked topic into the description in place of what was typed after the "#".
     */
    public BaseViewHolder.OnItemClickListener topicClickListener = new BaseViewHolder.OnItemClickListener() {
        @Override
        public void onClick(int position, View view) {
            // position indexes getUiDatas, the list the adapter currently shows: recommended
            // topics, search results or a filtered set.
            PublishTopic topic = topicAdapter.getUiDatas().get(position);
            if (topic == null) {
                return;
            }
            Editable text = descEditText.getText();
            // Search results (isNew) replace the "#" and the keyword together: for "hi #ab" with
            // keyword "ab", len 6 gives start 6 - 3 = 3, so "#ab" becomes "#name#". Clamping to 0
            // covers a keyword longer than the text.
            if (topic.isNew) {
                int len = text.length();
                int start = len - (currentKeyword.length() + 1);
                if (start < 0) {
                    start = 0;
                }
                text.replace(start, len, topic.name);
            } else {
                // Recommended topics replace any keyword typed after "#", and the leading "#" of
                // "#name#" is dropped to avoid doubling it. Example: "hi #ab" with keyword "ab"
                // gives "hi #name#".
                text.replace(Math.max(0, text.length() - currentKeyword.length()), text.length(), topic.name.substring(1));
            }
            // Setting the same text again runs the TextWatcher; because the text now ends in "#",
            // afterTextChanged reopens the picker, which is why hideTopicList runs last.
            // setSelection puts the cursor at the end.
            String desc = descEditText.getText().toString();
            if (!StringUtils.isEmpty(topic.name)) {
                descEditText.setText(desc);
                descEditText.setSelection(descEditText.getText().toString().length());
            }
            hideTopicList();
        }
    };

    @Override
    protected void initData() {
        // Registers for compile and upload callbacks before the service is started further down;
        // onDestroy removes the listener.
        CompileService.getInstance().addListener(this);
        descEditText.clearFocus();
        showTooltipOnce();
        poiStore = new PoiStore(MpPoiBean.class);
        // A place already on the record is shown at once and the suggestion strip hidden;
        // otherwise the strip stays visible for the location lookup below.
        if (mediaObject.location != null) {
            selectedLocation = mediaObject.location;
            locationTextView.setText(selectedLocation.getName());
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
        }

        //请求推荐话题
        apiService = ApiManager.getInstance();
        topicApi = apiService.create(MusicService.class);
        // Passes 1 and 5 to getRecommendTopics; each returned name is wrapped as "#name#" so it
        // matches what the picker inserts.
        pendingRequest = topicApi.getRecommendTopics(1, 5);
        pendingRequest.enqueue(new RequestCallback<PublishTopicList>() {
            @Override
            public void onComplete(PublishTopicList list) throws Exception {
                for (PublishTopic topic : list.list) {
                    topic.name = "#" + topic.name + "#";
                    recommendedTopics.add(topic);
                }
                topicAdapter.notify(recommendedTopics);
            }
        });

        //视频图片处理
        if (mediaObject.coverPath.contains(".mp4")) {
            Observable<Bitmap> observable = Observable.a(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    // Dimensions come from the editor's media-info JSON parsed with Gson; if
                    // reading or parsing throws, mediaInfo stays null and the record's own
                    // mediaWidth and mediaHeight are used.
                    MediaInfo mediaInfo = null;
                    try {
                        String info = YXVideoEditInterface.getInstance().getMediaInfo(mediaObject.coverPath);
                        mediaInfo = new Gson().fromJson(info, new TypeToken<MediaInfo>() {
                        }.getType());
                    } catch (Exception e) {
                    }

                    int videoWidth = (mediaInfo != null ? mediaInfo.videoWidth : mediaObject.mediaWidth);
                    int videoHeigth = (mediaInfo != null ? mediaInfo.videoHeight : mediaObject.mediaHeight);
                    // Overwrites coverPath on the shared mediaObject, so the thumbnail and the
                    // service started in onCompleted both get the generated cover.
                    mediaObject.coverPath = CoverPathHelper.createCover(mediaObject.coverPath, videoWidth, videoHeigth);
                    subscriber.onCompleted();
                }
            });

            // onCompleted and onError both start CompileService with the record, so compiling
            // begins whether or not the cover was made; only onCompleted loads the thumbnail.
            // onNext is never called because the source emits no Bitmap.
            Subscriber<Bitmap> subscriber = new Subscriber<Bitmap>() {
                @Override
                public void onCompleted() {

                    ErrorReporter.loadImage(coverImageView, ErrorReporter.toUri(mediaObject.coverPath), DensityUtils.dp2px(60), DensityUtils.dp2px(60), true, 2);
                    Intent intent3 = new Intent(MpRecordPublishActivity.this, CompileService.class);
                    intent3.putExtra("extra_record", mediaObject);
                    startService(intent3);
                }

                @Override
                public void onError(Throwable e) {
                    Intent intent3 = new Intent(MpRecordPublishActivity.this, CompileService.class);
                    intent3.putExtra("extra_record", mediaObject);
                    startService(intent3);
                }

                @Override
                public void onNext(Bitmap bitmap) {

                }
            };

            // The chain is given Schedulers.io() and AndroidSchedulers.mainThread() before the
            // subscriber is attached.
            observable.b(Schedulers.io()).a(AndroidSchedulers.mainThread()).b(subscriber);
        } else {
            // Non-video covers are shown at 60 x 60 dp and the service is started right away.
            ErrorReporter.loadImage(coverImageView, ErrorReporter.toUri(mediaObject.coverPath), DensityUtils.dp2px(60), DensityUtils.dp2px(60), true, 2);
            Intent intent3 = new Intent(MpRecordPublishActivity.this, CompileService.class);
            intent3.putExtra("extra_record", mediaObject);
            startService(intent3);
        }

        // Weibo is preselected only for a logged-in user whose account reports isWeibo.
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().isWeibo()) {
            weiboCheckBox.setSelected(true);
        } else {
            weiboCheckBox.setSelected(false);
        }

        // WeChat is preselected for getOtherLoginMode() 10; otherwise the stored
        // "sharevideo_share_weixinfriend" flag decides, with false as the default.
        if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getOtherLoginMode() == 10) {
            wxCheckBox.setSelected(true);
        } else {
            wxCheckBox.setSelected(AppTimeStore.getBoolean("sharevideo_share_weixinfriend",
                    false));
        }

        // recordType 1 shows mark-user without a type icon, 3 shows mark-user with the
        // mpuilibs_pic_more icon, and any other value hides mark-user and shows the video icon.
        if (mediaObject.recordType == 1) {
            markUserLayout.setVisibility(View.VISIBLE);
            recordTypeIcon.setVisibility(View.GONE);
        } else if (mediaObject.recordType == 3) {
            markUserLayout.setVisibility(View.VISIBLE);
            recordTypeIcon.setVisibility(View.VISIBLE);
            recordTypeIcon.setImageResource(R.drawable.mpuilibs_pic_more);
        } else {
            markUserLayout.setVisibility(View.GONE);

            recordTypeIcon.setVisibility(View.VISIBLE);
            recordTypeIcon.setImageResource(R.drawable.mprecord_publish_type_video);
        }
        // Filled inside the location callback and handed to locationView when the nearby search
        // returns.
        poiList = new ArrayList<>();
        poiList.clear();
        // Suggestions arrive asynchronously; onLocationFailed does nothing, so the strip gets no
        // data on failure.
        locationProvider.requestLocation(new LocationListener() {
            @Override
            public void onLocated(final LatLng2 latLng) {
                locationProvider.searchNearby(latLng, null).getObservable().a(new Action1<List<MpPoiBean>>() {
                    @Override
                    public void call(List<MpPoiBean> mpPoiBeen) {
                        // With no place chosen yet, a place holding only the coordinates is
                        // created and put on the record; its name is unset, so the branch below
                        // treats it as unnamed.
                        if (selectedLocation == null) {
                            selectedLocation = new MpPoiBean();
                            selectedLocation.setLongitude(latLng.getLongitude() + "");
                            selectedLocation.setLatitude(latLng.getLatitude() + "");
                            mediaObject.location = selectedLocation;
                        }
                        if (mpPoiBeen == null) {
                            mpPoiBeen = new ArrayList<MpPoiBean>();
                        }
                        // The strip holds at most 5 entries. A named place on the record, or a
                        // nearby history entry, takes the first slot and leaves 4 for search
                        // results. Example: record place "A" with 7 results gives A plus the first
                        // 4 results.
                        int listSize = 5;
                        if (mediaObject.location != null && StringUtils.isNotEmpty(mediaObject.location.getName())) {
                            poiList.add(mediaObject.location);
                            listSize = 4;
                        } else {
                            // 历史地点中距离当前位置 1000 以内的第一个作为默认地点
                            List<MpPoiBean> historyData = poiStore.getAll(true);
                            for (int i = 0; i < historyData.size(); i++) {
                                // Stored coordinates are strings read with Double.parseDouble, so
                                // a non-numeric value throws here. Only the first entry within
                                // 1000.0 of the unit getDistance returns is used.
                                double lineDistance = CoverPathHelper.getDistance(latLng.getLongitude(), latLng.getLatitude(), Double.parseDouble(historyData.get(i).getLongitude()), Double.parseDouble(historyData.get(i).getLatitude()));
                                if (lineDistance <= 1000.0) {
                                    poiList.add(historyData.get(i));
                                    selectedLocation = historyData.get(i);
                                    locationTextView.setText(selectedLocation.getName());
                                    locationView.setVisibility(View.GONE);
                                    listSize = 4;
                                    break;
                                }
                            }
                        }
                        // size is the smaller of the result count and listSize. Results named like
                        // the selected place are skipped, so the strip can end up shorter than 5.
                        int size = mpPoiBeen.size() < listSize ? mpPoiBeen.size() : listSize;
                        if (mpPoiBeen.size() > 0) {
                            for (int i = 0; i < size; i++) {
                                if (!mpPoiBeen.get(i).getName().equals(selectedLocation.getName())) {
                                    poiList.add(mpPoiBeen.get(i));
                                }
                            }
                        }
                        locationView.setData(poiList);
                    }
                });
            }

            @Override
            public void onLocationFailed() {
            }
        });
    }

    @Override
    protected void initBeforeLayout() {
        // Applied before layout: full screen, screen kept on, portrait, and a soft keyboard that
        // resizes the window and starts hidden.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void initListener() {
        // The helper watches the root layout and reports to this activity through
        // storeKeyboardInfo and onKeyboardStateChanged.
        new KeyboardHelper(this, (RelativeLayout) findView2(R.id.ll_root), this);
        descEditText.addTextChangedListener(this);
        locationView.setmLocationCallBack(this);
        markUserLayout.setOnClickListener(this);
        addLocationLayout.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        finishTextView.setOnClickListener(this);
        coverImageView.setOnClickListener(this);
        weiboCheckBox.setOnClickListener(this);
        wxCheckBox.setOnClickListener(this);
    }


    @Override
    protected void initParams() {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only insertions (after > 0) move changeStart; pure deletions keep the earlier value.
        if (after > 0) {
            changeStart = start;
        }
        // Records cursor and full text before each edit for the trailing-"#" check in
        // afterTextChanged.
        if (!ignoreTextChange) {
            selectionEnd = descEditText.getSelectionEnd();
            lastText = descEditText.getText().toString();
        }
    }


    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // While the picker is visible each edit becomes a topic search; otherwise it only
        // refreshes the length counter.
        if (topicRecyclerView.isShown()) {
            // String.replace removes every occurrence of the prefix. Example: prefix "hi #" and
            // text "hi #bj" give keyword "bj".
            currentKeyword = s.toString().replace(searchPrefix, "");
            Log.i("publish_debug", "pre----->" + currentKeyword);
            // Passes the keyword with 1 and 20 to searchTopics; each keystroke sends a new request
            // and replaces pendingRequest.
            pendingRequest = topicApi.searchTopics(s.toString().replace(searchPrefix, ""), 1, 20);
            final ApiRequest request = pendingRequest;
            pendingRequest.enqueue(new RequestCallback<List<TopicSearchItemBean>>() {
                @Override
                public void onComplete(List<TopicSearchItemBean> list) throws Exception {
                    // A reply to an earlier keyword is dropped once a newer search was sent.
                    if (request != pendingRequest) {
                        return;
                    }
                    searchTopics.clear();
                    // A non-empty reply is shown as "#name#" topics marked isNew, so a click
                    // replaces "#keyword". An empty or null reply falls back to filtering the
                    // adapter by the keyword.
                    if (list != null && list.size() > 0) {
                        for (TopicSearchItemBean bean : list) {
                            PublishTopic topic = new PublishTopic();
                            topic.name = "#" + bean.getName() + "#";
                            topic.isNew = true;
                            searchTopics.add(topic);
                        }
                        topicAdapter.notify(searchTopics);
                        return;
                    }
                    topicAdapter.getFilter().filter(s.toString().replace(searchPrefix, ""));
                }

                @Override
                public void onFailed(Throwable t) {
                    // A failed search also falls back to the local filter, unless a newer request
                    // has been sent.
                    super.onFailed(t);
                    if (request != pendingRequest) {
                        return;
                    }
                    topicAdapter.getFilter().filter(s.toString().replace(searchPrefix, ""));
                }
            });
        } else {
            descLength = StringUtils.getTextLength(descEditText.getText().toString());

            try {
                // Above 280 the counter uses the over-limit colour, and the same 280 blocks
                // publishing in onClick. The label shows toDisplayCount of the value over 140, and
                // any exception from the colour lookup is swallowed.
                if (descLength > 280) {
                    descCountTextView.setVisibility(View.VISIBLE);
                    descCountTextView.setText(StringUtils.toDisplayCount(descLength) + "/140");
                    descCountTextView.setTextColor(ResourcesCompat.getColor(
                            getResources(),
                            R.color.recorder_publish_title_over, null));
                } else if (descLength == 0) {
                    descCountTextView.setVisibility(View.VISIBLE);
                    descCountTextView.setText("0/140");
                    descCountTextView.setTextColor(ResourcesCompat.getColor(
                            getResources(),
                            R.color.mprecord_common_desc, null));
                } else {
                    descCountTextView.setVisibility(View.VISIBLE);
                    descCountTextView.setText(StringUtils.toDisplayCount(descLength) + "/140");
                    descCountTextView.setTextColor(ResourcesCompat.getColor(
                            getResources(),
                            R.color.mprecord_common_desc, null));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // If the text before the edit equals the current text plus "#", the edit deleted a
        // trailing "#", so the picker closes. Example: "hi #" becomes "hi ".
        if ((s + "#").equals(lastText)) {
            hideTopicList();
        }
        // A zero changeStart becomes the length, so the changeStart <= length checks below still
        // pass for an edit at offset 0.
        if (changeStart == 0) {
            changeStart = s.length();
        }
        // A trailing "@" opens user search for request 234; onActivityResult then appends the
        // chosen nickname after the "@".
        if (s.length() > 0 && (changeStart <= s.length()) && String.valueOf(s.charAt(s.length() - 1)).equals("@")) {
            RouterCall routerCall = new YxRouter().createRouterService(this, UserSearchFragmentRuter.class).startActivity();
            routerCall.needActForResult(Activity.RESULT_OK, 234);
            try {
                routerCall.go();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // A trailing "#" resets the picker to the recommended topics and opens it; showTopicList
        // records the current text as searchPrefix.
        if (s.length() > 0 && (changeStart <= s.length()) && String.valueOf(s.charAt(s.length() - 1)).equals("#")) {

            topicAdapter.setTopics(recommendedTopics);
            showTopicList();

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_mark_user) {
            // Opens mark-user with the current tags for request 110, so previous choices carry
            // over.
            RouterCall routerCall = new YxRouter().createRouterService(this, MarkUserRouter.class).startMarkUser(mediaObject, record, tagList);
            routerCall.needActForResult(Activity.RESULT_OK, 110);
            try {
                routerCall.go();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else if (id == R.id.rl_add_location) {
            // While a place is shown, a tap clears it and brings back the suggestion strip; with
            // the placeholder shown it opens PublishLocationActivity.
            if (!locationTextView.getText().equals("添加地点")) {
                locationTextView.setText("添加地点");
                locationView.setVisibility(View.VISIBLE);
                selectedLocation = null;
            } else {
                PublishLocationActivity.start(this);
            }
        } else if (id == R.id.tv_next) {
            if (keyboardShown) {
                DisplayUtil.hideSoftInput(this);
            }

            // A failed login check stops the publish before any record fields are written.
            if (!loginManager.checkLogin(this)) {
                return;
            }

            if (StringUtils.getTextLength(descEditText.getText().toString()) > 280) {
                ToastUtil.show(this, "描述字数过多");
                return;
            }
            // A chosen place goes onto the record, and a named one is saved to poiStore, which
            // initData reads for its nearby default. If the choice was cleared, the record keeps
            // its coordinates with a blank name.
            if (selectedLocation != null) {
                mediaObject.location = selectedLocation;
                if (StringUtils.isNotEmpty(selectedLocation.getName())) {
                    poiStore.save(mediaObject.location);
                }
            } else if (mediaObject.location != null) {
                mediaObject.location.setName("");
            }
            mediaObject.isWeiboSelected = weiboCheckBox.isSelected();
            mediaObject.isWxSelected = wxCheckBox.isSelected();
            mediaObject.desc = descEditText.getText().toString();
            // Marks publish as requested; onCompileProgress shows the dialog only while this is
            // set.
            waitingUpload = true;
            //需要等待视频上传后再提交
            if (uploadProgress == 100) {
                // Starts the service a second time with the record now holding description, place,
                // tags and share flags, then opens home with newHome(0, 0). Below 100 nothing more
                // happens here: onCompileComplete clicks again later.
                Intent intent4 = new Intent(this, CompileService.class);
                intent4.putExtra("extra_record", mediaObject);
                startService(intent4);

                new YxRouter().createRouterService(this, HomeRouter.class).newHome(0, 0);

            }
        } else if (id == R.id.iv_finish) {
            // The close button follows the same path as the back key.
            onBackPressedSupport();
        } else if (id == R.id.cb_weibo) {
            // After the login check, unselecting needs nothing more. Selecting is direct for
            // isWeibo or getOtherLoginMode() 10; otherwise the bind flow starts for request 900
            // and onActivityResult sets the checkbox.
            if (!loginManager.checkLogin(this)) {
                return;
            }
            if (weiboCheckBox.isSelected()) {
                weiboCheckBox.setSelected(false);
                mediaObject.isWeiboSelected = false;
            } else {
                if (UserManager.getInstance().getUser().isWeibo()) {
                    weiboCheckBox.setSelected(true);
                    mediaObject.isWeiboSelected = true;
                } else {
                    if (UserManager.getInstance().getUser().getOtherLoginMode() == 10) {
                        weiboCheckBox.setSelected(true);
                        mediaObject.isWeiboSelected = true;
                    } else {
                        RouterCall routerCall = new YxRouter().createRouterService(this, UserRouter.class).startBindWeibo();
                        routerCall.needActForResult(Activity.RESULT_OK, 900);
                        try {
                            routerCall.go();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        } else if (id == R.id.cb_wx) {
            if (!loginManager.checkLogin(this)) {
                return;
            }
            // Only the checkbox state changes here; publish copies it into isWxSelected.
            if (wxCheckBox.isSelected()) {
                wxCheckBox.setSelected(false);
            } else {
                wxCheckBox.setSelected(true);
                ToastUtil.show("上传成功后，将会跳转至微信朋友圈分享");
            }
        } else if (id == R.id.iv_cover) {
            // recordType 2 opens no preview.
            if (mediaObject.recordType == 2) {
                return;
            }
            // The preview fragment is created once and added under tag "0" in fl_fragment, so
            // hideFragment(0) can find it. Later taps show it again and call play unless
            // recordType is 3.
            if (prePlayFragment == null) {
                RouterCall routerCall = new YxRouter().createRouterService(this, MpRecordRouter.class).startPrePlay();
                Bundle args = new Bundle();
                args.putSerializable("extra_record", mediaObject);
                prePlayFragment = (MpRecordPrePlayFragment) routerCall.getV4Fragment();
                prePlayFragment.setArguments(args);
                addFragment(prePlayFragment, 0);
            } else {
                showFragment(prePlayFragment);
                if (mediaObject.recordType != 3)
                    prePlayFragment.play();
            }
        }
    }

    @Override
    public void onPoiSelected(MpPoiBean poiBean) {
        this.selectedLocation = poiBean;
        locationTextView.setText(poiBean.getName());
        locationView.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MpPoiBean locationInfo;
        switch (requestCode) {
            case 110:	//选择用户
                // Tag marks are joined with "||" into mediaObject.tag, so two tags "a" and "b"
                // give "a||b". An empty list hides the count and clears the tag. Null data or null
                // tagInfos leave the record unchanged, though tagList is still reassigned.
                if (data != null) {
                    tagList = (TagList) data.getSerializableExtra("extra_mark_user");
                    if (tagList != null && tagList.tagInfos != null) {
                        if (tagList.tagInfos.size() > 0) {
                            userCountTextView.setVisibility(View.VISIBLE);
                            userCountTextView.setText(tagList.tagInfos.size() + "位用户");
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < tagList.tagInfos.size(); i++) {
                                sb.append(tagList.tagInfos.get(i).jointMark());
                                if (i < tagList.tagInfos.size() - 1) {
                                    sb.append("||");
                                }
                            }
                            mediaObject.tag = sb.toString();
                        } else {
                            if (tagList.tagInfos.isEmpty()) {
                                userCountTextView.setVisibility(View.GONE);
                                mediaObject.tag = "";
                            }
                        }
                    }
                }
                break;
            case 233: // LOCATION_SELECTED
                locationInfo = null;
                if (data != null) {
                    // The chosen place arrives as the "data" extra; a missing extra keeps the
                    // current selection.
                    locationInfo = (MpPoiBean) data.getSerializableExtra("data");
                }
                if (locationInfo != null) {
                    selectedLocation = locationInfo;
                    locationTextView.setText(locationInfo.getName());
                    locationView.setVisibility(View.GONE);
                }
                break;
            case 234:
                if (data != null) {
                    UserSearchResult result = (UserSearchResult) data.getSerializableExtra("USER_RESULT");
                    if (result != null) {
                        Editable text = descEditText.getText();
                        // Appends the nickname and a space at the end, after the "@" typed
                        // earlier; re-setting the text then moves the cursor to the end.
                        text.insert(text.length(), result.getNick() + " ");
                        String desc = descEditText.getText().toString();
                        if (!StringUtils.isEmpty(result.getNick())) {
                            descEditText.setText(desc);
                            descEditText.setSelection(descEditText.getText().toString().length());
                        }
                    }
                }
                break;
            case 900://授权微博
                // RESULT_OK selects Weibo and RESULT_CANCELED unselects it; any other result code
                // leaves the checkbox as it was.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        weiboCheckBox.setSelected(true);
                        mediaObject.isWeiboSelected = true;
                        break;
                    case Activity.RESULT_CANCELED:
                        weiboCheckBox.setSelected(false);
                        mediaObject.isWeiboSelected = false;
                        break;
                }
                break;
        }
        // The base class receives every result after the cases above are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void storeKeyboardInfo(boolean b, int i) {
        // Offset and overlap flag from KeyboardHelper, used when sizing the topic list.
        this.keyboardOffset = i;
        this.keyboardOverlapping = b;
    }

    @Override
    public void onKeyboardStateChanged(boolean visible, int height) {
        Log.d("publish_debug", "------->" + visible);
        keyboardShown = visible;
        // Hiding the keyboard also closes the topic picker.
        if (!visible) {
            hideTopicList();
        }
        if (visible) {
            // The list is sized to fill the space from its top to the keyboard. Example: screen
            // 1920, list top 600, keyboard 800 gives 520; with overlap and offset 100 it gives
            // 620.
            int[] location = new int[2];
            topicRecyclerView.getLocationOnScreen(location);
            int listY = location[1];
            int screenHeight = DisplayUtil.getScreenHeight(this);
            if (keyboardOverlapping) {
                topicRecyclerView.getLayoutParams().height = screenHeight - listY - height + keyboardOffset;
            } else {
                topicRecyclerView.getLayoutParams().height = screenHeight - listY - height;
            }
            topicRecyclerView.requestLayout();
        }
    }

    private void hideTopicList() {
        // Resets the adapter so the next "#" opens on the recommended topics instead of old search
        // results.
        topicAdapter.setTopics(recommendedTopics);
        topicRecyclerView.setVisibility(View.GONE);
    }

    private void showTopicList() {
        // Must run after the "#" is in the text, so the prefix ends with it and the keyword starts
        // empty.
        searchPrefix = descEditText.getText().toString();
        currentKeyword = "";
        topicRecyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch dismisses the first-run tooltip before normal dispatch.
        if (tooltipView != null) {
            tooltipView.dismiss();
            tooltipView = null;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressedSupport() {
        // Back closes a visible preview first; only when none is visible does it leave the screen.
        if (prePlayFragment == null || prePlayFragment.isHidden()) {
            if (keyboardShown) {
                DisplayUtil.hideSoftInput(this);
            }
            if (prePlayFragment != null) {
                prePlayFragment.release();
            }
            // Pauses the editor and starts CompileService with compile type 4 through the
            // application context, then finishes the activity.
            YXVideoEditInterface.getInstance().pause();
            Intent intent2 = new Intent(BaseApp.getApplication(), CompileService.class);
            intent2.putExtra("extra_record", mediaObject);
            intent2.putExtra("extra_compile_type", 4);
            BaseApp.getApplication().startService(intent2);
            finish();
        } else {
            hideFragment(0);
            prePlayFragment.pause();
        }
    }

    private void hideFragment(int flag) {
        FragmentManager fm = getSupportFragmentManager();
        // Looks the fragment up by the tag string of flag, so 0 matches the preview added under
        // "0".
        Fragment bnFragment = fm.findFragmentByTag(flag + "");
        FragmentTransaction transaction = fm.beginTransaction();
        if (bnFragment != null) {
            transaction.hide(bnFragment);
            // commitAllowingStateLoss lets the transaction run even after the activity state has
            // been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    private void showFragment(Fragment fragment) {
        if (keyboardShown) {
            DisplayUtil.hideSoftInput(this);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    private void addFragment(Fragment fragment, long flag) {
        if (keyboardShown) {
            DisplayUtil.hideSoftInput(this);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Tag is flag turned into text; the preview is added with 0.
        transaction.add(R.id.fl_fragment, fragment, flag + "");
        transaction.commitAllowingStateLoss();
    }

    private void updateUploadProgress(int progess) {
        // Does nothing once the activity is finishing. The dialog is built on first use and cannot
        // be cancelled by touch or back.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new Dialog(this, R.style.progress_dialog);
                View layout = LayoutInflater.from(this).inflate(R.layout.dialog_encoding, null);
                progressWheel = (MpRecordProgressWheel) layout.findViewById(R.id.progress);
                progressDialog.setContentView(layout);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            // At 100 or more the wheel is set and a showing dialog is dismissed; below 100 the
            // dialog is shown with the new progress.
            if (progess >= 100) {
                progressWheel.setProgressEx(progess);
                if (progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
            } else {
                progressWheel.setProgressEx(progess);
                progressDialog.show();
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
            // Nulled so the next progress update builds a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * Set when publish is tapped before the compile finishes; cleared by onCompileComplete and
     * onResume.
     */
    private boolean waitingUpload = false;
    /**
     * Last compile progress from the service; publish continues at once only when it equals 100.
     */
    private int uploadProgress = 0;

    @Override
    public void onUploadStart(HomeUpLoadBean bean) {

    }

    @Override
    public void onCompileProgress(HomeUpLoadBean bean) {
        // Progress is recorded on every callback, but the dialog appears only after publish was
        // tapped.
        uploadProgress = bean.upProgres;
        if (waitingUpload) {
            updateUploadProgress(bean.upProgres);
        }
    }

    @Override
    public void onUploadProgress(HomeUpLoadBean uploadBean) {

    }

    @Override
    public void onUploadAdd(HomeUpLoadBean uploadBean) {

    }

    @Override
    public void onUploadSuccess(HomeUpLoadBean uploadBean, FeedBean feed) {

    }

    @Override
    public void onCompileComplete(HomeUpLoadBean bean) {
        // performClick runs with uploadProgress already at 100, so the tv_next branch starts the
        // final service call. That branch sets waitingUpload again, and the next line clears it.
        uploadProgress = 100;
        if (waitingUpload) {
            dismissProgressDialog();
            nextTextView.performClick();
            waitingUpload = false;
        }
    }

    @Override
    public void onUploadFail(HomeUpLoadBean bean) {

    }

    @Override
    public void onUploadDelete(HomeUpLoadBean bean) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //清除等待上传标志
        waitingUpload = false;
        // A publish tapped before the activity paused is not resumed automatically; the user must
        // tap again.
        dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dialog and tooltip are dismissed whenever the screen loses the foreground.
        dismissProgressDialog();
        if (tooltipView != null) {
            tooltipView.dismiss();
            tooltipView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check because the service instance may not exist at this point.
        if (CompileService.getInstance() != null) {
            CompileService.getInstance().removeListener(this);
        }
    }

    private void showTooltipOnce() {

        // The flag is written before the tooltip is built, so the hint appears once for as long as
        // the stored flag persists; it auto-hides after 5000 ms.
        boolean show = AppTimeStore.getBoolean("TOOL_TIP_PUBLISH_TOPIC", false);
        if (!show) {
            AppTimeStore.putBoolean("TOOL_TIP_PUBLISH_TOPIC", true);
            if (tooltipView == null) {
                tooltipView = ViewTooltip.on(descEditText).textSize(1, 13f).padding(16).textColor(Color.WHITE).background(Color.parseColor("#CC000000")).position(ViewTooltip.Position.BOTTOM).text("输入#北京#，该帖子就会被收集 \n 到“北京”话题下啦！").withShadow(true).autoHide(true, 5000L).withListener(new ViewTooltip.SimpleListener()).build();
            }
        }
    }

}
