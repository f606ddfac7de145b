/*
 * Shows a full-screen photo detail screen for one media item, either as the item's own photo set
 * (photo mode) or as a list of picture URLs opened at a chosen index. The static start methods
 * pack the media item, mode flag, URL list and index into an Intent. onCreate and onNewIntent run
 * parseIntentData to copy those values, with saved state taking precedence, into the activity
 * fields. bindDetailView then builds a fresh PhotoDetailView inside the layout's FrameLayout and
 * hands it a PhotoSet. Lifecycle callbacks forward resume, stop and destroy to the current view,
 * and onSaveInstanceState writes back the same keys parseIntentData reads.
 */
package com.kg.v1.news.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.kg.v1.friends.user.base.SwipeActivity;
import com.mirovex.v3.model.media.BbMediaItem;

import annotation.NonNull;
import annotation.Nullable;

import app.business.ActivityStack;
import app.business.WhoProvider;
import app.feed.media.PhotoSet;
import skin.SkinConfig;
import app.toast2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.IntentUtils;

public class PhotoDetailActivity extends SwipeActivity implements WhoProvider {

    public static int REQUEST_CODE = 209;

    public PhotoDetailView PhotoDetailView;
    public FrameLayout frameLayout;
    public boolean isPhotoMode = false;//是否是有图card 模式
    /**
     * URL list used only when isPhotoMode is false, where bindDetailView turns it into a PhotoSet
     * with PhotoSet.fromUrls.
     */
    public ArrayList<String> picList = null;
    /**
     * Starting position handed to showPhotoSet; stays -1 when neither the intent nor saved state
     * carries an index.
     */
    public int picIndex = -1;
    public BbMediaItem mediaItem = null;
    /**
     * Despite their names, EXTRA_MEDIA_ITEM carries the picture URL list and
     * EXTRA_PIC_LIST_DATA_LIST carries the start index; the media item itself travels under the
     * literal key "params_mediaitem".
     */
    public static final String EXTRA_MEDIA_ITEM = "potho_list_data";
    public static final String EXTRA_PIC_LIST_DATA_LIST = "potho_list_data_list";
    public static final String EXTRA_IS_PHOTO = "potho_pic";
    public static final String EXTRA_JUMP_COMMENT = "jumpComm";
    /**
     * Read only from the intent and never written to saved state, so a recreated activity gets it
     * again from getIntent().
     */
    public boolean jumpComment = false;

    /**
     * Opens list mode at index 1 of a five-entry list in which three entries are empty strings;
     * media id "123" is set so the non-empty id check in parseIntentData passes.
     */
    public static void startDemo(Context context){

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("");
        arrayList.add("https://weibo.zhipaiwu.com/weibo/downloadfile?url=/Uploads/weibo/complete/1532053307_35559.jpg");
        arrayList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1530022552&di=7b4c02148a43ba9f048b9aea114de6b6&imgtype=jpg&er=1&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01298e583692e9a8012060c87d0742.gif");
        arrayList.add("");
        arrayList.add("");
        BbMediaItem bb = new BbMediaItem();
        bb.setMediaId("123");
        bb.setStatisticFromSource(9);
        startPhotoListDetail(context,bb,(ArrayList)arrayList,1);
    }

    /**
     * Calls super.finish() and then overridePendingTransition, so the given pair replaces the
     * default closing animation; onBackPressed goes through here instead of the default back
     * handling.
     */
    public void overridePendingAnim(int animIn, int animOut) {
        super.finish();
        overridePendingTransition(animIn, animOut);
    }

    @Override
    public String getContentDisplayKey() {
        return mediaItem != null ? mediaItem.getMediaId() : null;
    }

    @Override
    public void onBackPressed() {
        overridePendingAnim(R.anim.bb_pic_detail_enter_anim, R.anim.bb_pic_detail_exit_anim);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed before parsing, so a rejected intent still reaches finish() and onDestroy, where
        // ActivityStack.remove keeps the pairing.
        ActivityStack.push(this);
        if (!parseIntentData(savedInstanceState, getIntent())) {
            finish();
            return;
        }
        SkinConfig.setStatusBarColor(this, Color.BLACK);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.bb_news_pic_detail);
        // frameLayout must be assigned before bindDetailView, which adds the detail view to it.
        frameLayout = (FrameLayout) findViewById(R.id.bb_news_fy);
        bindDetailView(savedInstanceState,true);
    }


    @Override
    public void onDestroy() {
        ActivityStack.remove(this);
        super.onDestroy();
        if (PhotoDetailView != null) {
            PhotoDetailView.onDetach();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passing null as saved state makes the new intent's extras the source and lets the show
        // event be reported again; if parsing fails, the current view and fields stay as they
        // were.
        if (parseIntentData(null, intent)) {
            bindDetailView(null, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shows one short toast for each entry in grantResults that was not granted.
        if(grantResults != null && grantResults.length > 0 && permissions.length > 0){
            for (int i = 0; i < grantResults.length; i++) {
                int code = grantResults[i];
                if(code != PackageManager.PERMISSION_GRANTED){
                    ToastUtils.showShort("");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PhotoDetailView != null) {
            PhotoDetailView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXTRA_IS_PHOTO, isPhotoMode);
        if (mediaItem != null) {
            outState.putSerializable("params_mediaitem", mediaItem);
        }
        // An empty list is not written, so a restored state has null pics; parseIntentData accepts
        // that only in photo mode.
        if (!CollectionUtil.empty(picList)) {
            outState.putStringArrayList(EXTRA_MEDIA_ITEM, picList);
        }
        outState.putInt(EXTRA_PIC_LIST_DATA_LIST, picIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(float factor, int direct) {
        super.onScroll(factor, direct);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (PhotoDetailView != null) {
            // The view is paused in onStop rather than onPause, so it keeps running while the
            // activity is only partly hidden.
            PhotoDetailView.onPause();
        }
    }

    public static void startPhotoDetail(Context context, BbMediaItem mediaItem) {
        // Defaults to index 0, no view and no jump to comments.
        startPhotoDetail(context, mediaItem, 0, null);
    }

    public static void startPhotoDetail(Context context, BbMediaItem mediaItem, int position, View view) {
        startPhotoDetail(context, mediaItem, position, view, false);
    }

    public static void startPhotoDetail(Context context, BbMediaItem mediaItem, int position, View view, boolean isJumpComment) {
        // Returns without starting anything when the context or item is null. This path sets photo
        // mode and sends no URL list.
        if (context == null || mediaItem == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PhotoDetailActivity.class);
        intent.putExtra("params_mediaitem", mediaItem);
        intent.putExtra(EXTRA_IS_PHOTO, true);
        intent.putExtra(EXTRA_JUMP_COMMENT, isJumpComment);
        intent.putExtra(EXTRA_PIC_LIST_DATA_LIST, position);
        IntentUtils.safeStartActivity(context, intent);
        // Sets only an enter animation, with none for the caller, and only when the context is an
        // Activity that can override the transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bb_pic_detail_enter_anim, 0);
        }
    }

    public static void startPhotoListDetail(Context context, BbMediaItem mediaItem, List<String> picList, int position) {
        startPhotoListDetail(context, mediaItem, picList, position, null);
    }

    public static void startPhotoListDetail(Context context, BbMediaItem mediaItem, List<String> picList, int position, View view) {
        // An empty list is rejected here, as parseIntentData would also reject it. EXTRA_IS_PHOTO
        // is not set, so the screen opens in list mode.
        if (context == null || CollectionUtil.empty(picList) || mediaItem == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PhotoDetailActivity.class);
        intent.putExtra("params_mediaitem", mediaItem);
        // An ArrayList is passed through as is; any other List is copied because
        // putStringArrayListExtra accepts only ArrayList.
        if (picList instanceof ArrayList) {
            intent.putStringArrayListExtra(EXTRA_MEDIA_ITEM, (ArrayList) picList);
        } else {
            intent.putStringArrayListExtra(EXTRA_MEDIA_ITEM, new ArrayList(picList));
        }
        intent.putExtra(EXTRA_PIC_LIST_DATA_LIST, position);
        IntentUtils.safeStartActivity(context, intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bb_pic_detail_enter_anim, 0);
        }
    }

    /**
     * Tears down any previous detail view by removing it from its parent and calling onDetach, so
     * a second bind from onNewIntent replaces the view instead of stacking another on top. When
     * bindArguments is false, skipBindArguments is called; both callers here pass true.
     */
    private void bindDetailView(@Nullable Bundle savedInstanceState, boolean bindArguments) {
        if (PhotoDetailView != null) {
            ViewParent parent = PhotoDetailView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(PhotoDetailView);
            }
            PhotoDetailView.onDetach();
            PhotoDetailView = null;
        }
        PhotoDetailView = new PhotoDetailView(this);
        if (!bindArguments) {
            PhotoDetailView.skipBindArguments();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(PhotoDetailView, params);

        PhotoSet photoSet = null;
        // The mode decides the source: list mode builds the set from picList plus the item, and
        // photo mode builds it from the item alone.
        if (!isPhotoMode) {
            photoSet = PhotoSet.fromUrls(picList, mediaItem);
        } else {
            photoSet = PhotoSet.fromMediaItem(mediaItem);
        }
        // Order kept: attach first, then the comment-jump flag, then showPhotoSet with the start
        // index, so the flag is in place when the set is shown.
        PhotoDetailView.onAttach();
        PhotoDetailView.setJumpComment(jumpComment);
        PhotoDetailView.showPhotoSet(photoSet, picIndex);
        // only report the show event on a fresh start, not on state restore
        if (savedInstanceState == null && photoSet != null) {
            String uiAction;
            // The event name follows the built set's isPhotoType(), not the isPhotoMode field.
            if (!photoSet.isPhotoType()) {
                uiAction = "news_picture_show";
            } else {
                uiAction = "detail_page_show";
            }
            PhotoDetailView.reportEvent(uiAction, photoSet, null);
        }
    }

    /**
     * Reads everything into locals and copies it to the fields only after the checks pass, so a
     * rejected intent leaves the current state unchanged. Returns false for a null intent.
     */
    private boolean parseIntentData(@Nullable Bundle savedInstanceState, Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean isPhotoMode = false;
        ArrayList<String> pics = null;
        int index = -1;
        BbMediaItem Item = null;
        try {
            // Any exception while reading extras is swallowed, and whatever was read before it,
            // plus the defaults, is kept.
            isPhotoMode = intent.getBooleanExtra(EXTRA_IS_PHOTO, false);
            jumpComment = intent.getBooleanExtra(EXTRA_JUMP_COMMENT, false);
            Item = (BbMediaItem) intent.getSerializableExtra("params_mediaitem");
            pics = intent.getStringArrayListExtra(EXTRA_MEDIA_ITEM);
            index = intent.getIntExtra(EXTRA_PIC_LIST_DATA_LIST, -1);
        } catch (Throwable e) {
            // malformed extras: fall back to the defaults above
        }
        // Saved state overrides every intent value except jumpComment. For example, a restored
        // list-mode screen takes picList and the index from the bundle even if the intent holds
        // different ones.
        if (savedInstanceState != null) {
            isPhotoMode = savedInstanceState.getBoolean(EXTRA_IS_PHOTO, false);
            Item = (BbMediaItem) savedInstanceState.getSerializable("params_mediaitem");
            pics = savedInstanceState.getStringArrayList(EXTRA_MEDIA_ITEM);
            index = savedInstanceState.getInt(EXTRA_PIC_LIST_DATA_LIST, -1);
        }
        // Both modes require an item with a non-empty media id.
        if (Item == null || TextUtils.isEmpty(Item.getMediaId())) {
            return false;
        }
        // List mode also needs a non-empty URL list; photo mode may have none.
        if (!isPhotoMode && (CollectionUtil.empty(pics))) {
            return false;
        }

        if (isPhotoMode) {
            if (Item == null) {
                return false;
            }
            if (TextUtils.isEmpty(Item.getMediaId())) {
                return false;
            }
        }
        // Commits all four values together only on success.
        this.isPhotoMode = isPhotoMode;
        this.picList = pics;
        this.picIndex = index;
        this.mediaItem = Item;
        return true;
    }

    /**
     * Supplies this activity as the Activity for WhoProvider.
     */
    @Override public Activity getActivity() {
        return this;
    }

    @Override public int getWhoId() {
        return 4;
    }
}
