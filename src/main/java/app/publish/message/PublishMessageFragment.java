/*
 * Screen for writing a text message with up to nine attached images, keeping a Draft object in
 * step with the UI and storing it as Gson JSON under "draft_data" in a named preference store.
 * initView binds the views and makes a fresh draft with a random id and any topic id from the
 * arguments. It then builds the photo grid and calls loadDraft, which may replace that draft with
 * the cached one. Text edits, album results and drag-to-delete all write into the draft, queue
 * saveDraftAsync and call updatePublishButton on the host activity. When the channel and a
 * preference flag allow it, a topic picker and a three-row visibility list are also shown. The
 * static accessors at the end let the anonymous listeners reach the fragment's fields.
 */
package app.publish.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.topic.TopicSearchActivity;

import annotation.NonNull;
import annotation.Nullable;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.AppContext;
import app.moments.AlbumData;
import app.moments.SelectInfo;
import app.album.ImageMediaType;
import app.album.MediaTypeCode;
import app.prefs2.PrefsStore;
import app.prefs3.AppPreferences;
import app.ui.widget.GridSpacingDecoration;
import app.ui.widget.LengthLimitFilter;
import analytics.Analytics;
import ui.BaseFragment;
import photo.DragCallback;
import photo.PhotoGridAdapter;
import photo.RecyclerTouchListener;
import topic.request.TopicCheckBuilder;
import topic.request.TopicPageListener;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.draft.Draft;
import tv.yixia.bobo.moments.pub.ui.PublishMsgActivity;
import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity;
import tv.yixia.bobo.moments.pub.ui.photo.PhotoDetailActivity;
import tv.yixia.bobo.moments.pub.widget.SuperEditText;
import tv.yixia.bobo.plugin.foundation.User;
import tv.yixia.bobo.plugin.proxy.BbClientCooperationProxy;

import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.device.SoftKeyboardStateHelper;

import org.solvetra.qskinloader.SkinManager;

import com.yixia.base.util.DensityUtils;
import common.AppChannel;
import common.AppExecutors;
import util.ListUtils;

/**
 * Fragment holding the compose state in public fields; the photo grid's list holds the selected
 * images, and loadDraft, onActivityResult and onDragEnd append the add placeholder whenever there
 * are fewer than nine entries.
 */
public class PublishMessageFragment extends BaseFragment {

    public SuperEditText editText;
    public RecyclerView photoList;
    public RelativeLayout trashArea;
    public PhotoGridAdapter photoAdapter;
    /**
     * Live grid contents, also handed to DragCallback in initPhotoList; the code clears and
     * refills this same instance rather than reassigning it.
     */
    public List<MediaTypeCode> photos;
    /**
     * Placeholder entry drawn as the add tile; getSelectedImages leaves it out by count, so it
     * must sit at the end of photos when present.
     */
    public ImageMediaType addItem;
    public ItemTouchHelper touchHelper;
    public ImageView trashIcon;
    public TextView trashMessage;
    /**
     * Last highlight state reported by the drag listener; onSoftKeyboardClosed uses it to show or
     * hide the trash area, because setItemHighlight only hides the keyboard while it is open.
     */
    public boolean trashVisible = false;
    public PopupWindow tipPopup;
    public Handler handler = new Handler();
    /**
     * Cleared after the first successful album result, so the delete tip is considered at most
     * once per fragment instance.
     */
    public boolean firstSelect = true;
    public boolean keyboardOpened = false;

    /**
     * Request code for the topic search screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_TOPIC = 0x68;

    /************** 话题 数据 ************/
    public TopicEntity selectedTopic;
    /**
     * The two package names under which the topic row may appear; isTopicEnabled also requires the
     * "bb_topic_show_label" preference.
     */
    public HashSet<String> topicEnabledPackages = new HashSet<>();
    public CheckBox topicIcon;
    public TextView topicText;
    public TextView topicHint;
    /**
     * Store for the draft JSON ("draft_data") and the tip counter ("count_of_select_pic");
     * initView calls initialize before loadDraft reads it.
     */
    public PrefsStore cache = PrefsStore.getInstance("bobo_moments");

    /**
     * Created in initView and possibly replaced by loadDraft; text, image and topic changes are
     * written into it before each save.
     */
    public Draft draft;

    /************** 权限 数据************/
    public static final int PERMISSION_PUBLIC = 2;
    public static final int PERMISSION_FRIENDS = 3;
    public static final int PERMISSION_PRIVATE = 4;
    public int permissionType;                     // 选中的permission类型
    public PermissionAdapter permissionAdapter = null;
    public View permissionLayout = null;
    public RecyclerView permissionList = null;
    /**
     * Rows built by createPermissionItems; the adapter holds the same list, so selectPermission
     * flips the flags in place and refreshAdapter redraws them.
     */
    public List<SelectInfo> permissionItems = null;

    /**
     * Puts topicId into the arguments; initView copies it into the new draft, and a cached draft
     * loaded afterwards replaces it with its own topic id.
     */
    public static PublishMessageFragment newInstance(String topicId) {
        PublishMessageFragment fragment = new PublishMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topicId", topicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public PublishMessageFragment() {
        topicEnabledPackages.add("tv.bobo.lite");
        topicEnabledPackages.add("yixia.video.core");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_message_pub;
    }

    public void clearDraftCache() {
        cache.removeCommit("draft_data");
    }

    /**
     * Returns "" when the text is blank after trimming, otherwise the untrimmed text; for example
     * "   " gives "" and " hi " stays " hi ".
     */
    public String getEditTextContent() {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            return "";
        }
        return editText.getText().toString();
    }

    /**
     * Copies every entry except the last when addItem is in the list; for example [a, b, add] has
     * size 3, so two items [a, b] are returned, while nine images with no add tile are all
     * returned. Each copied entry is cast to Image.
     */
    public List<Image> getSelectedImages() {
        List<Image> res = new ArrayList<>();
        int size = photos.contains(addItem) ? photos.size() -1 : photos.size();

        for (int i = 0;i < size; i++) {
            res.add((Image) photos.get(i));
        }

        return res;
    }

    public String getDraftId() {
        return draft.getId();
    }

    public String getTopicIdString() {
        // The numeric id is joined with "" to produce a string; no selected topic gives "".
        return selectedTopic != null ? selectedTopic.getId()+"" : "";
    }

    public boolean isTopicEnabled() {
        // Both conditions must hold; the preference defaults to false, so without it the topic and
        // permission views stay unbound.
        return topicEnabledPackages.contains(AppChannel.getAppPackage()) && AppPreferences.getInstance().getBoolean("bb_topic_show_label", false);
    }

    /**
     * Shows the topic row and makes it open the topic search for a result, passing the draft id
     * and the user id; the chosen topic comes back through onActivityResult under
     * REQUEST_CODE_TOPIC.
     */
    private void bindTopicViews(View rootView) {
        View topicView = rootView.findViewById(R.id.publishTopic);
        topicView.setVisibility(View.VISIBLE);
        topicIcon = (CheckBox) rootView.findViewById(R.id.publishTopicIcon);
        topicText = (TextView) rootView.findViewById(R.id.publishTopicText);
        topicHint = (TextView) rootView.findViewById(R.id.publishTopicHint);
        topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = BbClientCooperationProxy.getInstance().getUserInfo();
                // With no user info the search is started with a null uid.
                String uid = user == null ? null : user.uid;
                TopicSearchActivity.start(PublishMessageFragment.this,
                        REQUEST_CODE_TOPIC,
                        "4",
                        draft.getId(),
                        66 + "",
                        uid);
            }
        });
    }

    /**
     * Restores the cached draft; an empty string or a null parse result returns with nothing
     * changed, leaving the fresh draft from initView. It reads photos, addItem and photoAdapter,
     * so initPhotoList must run first.
     */
    public void loadDraft() {
        String json = cache.getString("draft_data", "");

        if (TextUtils.isEmpty(json)) {
            return;
        }

        Gson gson = new Gson();
        Draft drftTemp = gson.fromJson(json, Draft.class);

        if (drftTemp == null) {
            return;
        }

        draft = drftTemp.copy();

        // A stored draft without an id gets a new random one so later topic searches have an id to
        // pass.
        if (TextUtils.isEmpty(draft.getId())) {
            draft.setId(UUID.randomUUID().toString());
        }

        editText.setText(draft.getContent());
        // Puts the cursor after the restored text.
        editText.setSelection(editText.getText().length());

        // The grid is replaced only when the draft has images; fewer than nine get the add tile
        // appended, so 4 images give 5 entries while 9 images give 9 entries and no add tile.
        // AlbumData receives the same images, which onActivityResult reads back after the album
        // returns.
        if (draft.getImages() != null && !draft.getImages().isEmpty()) {
            photos.clear();
            if (draft.getImages().size() < 9) {
                photos.addAll(draft.getImages());
                photos.add(addItem);
            } else {
                photos.addAll(draft.getImages());
            }
            AlbumData.getInstance().setImages(draft.getImages());
            photoAdapter.setItems(photos);
        }

        // Enables or disables publishing to match the restored text and images.
        updatePublishButton();
    }

    /**
     * Saves synchronously on the calling thread, unlike saveDraftAsync, which does the same write
     * on the IO executor.
     */
    public void writeDraft() {
        Gson gson = new Gson();
        String json = gson.toJson(draft);
        cache.putCommit("draft_data", json);
    }

    /**
     * The draft is serialized when the task runs on the IO executor, not when it is queued, so the
     * stored JSON reflects the draft at that moment.
     */
    private void saveDraftAsync() {
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                String json = gson.toJson(draft);
                getDraftCache(PublishMessageFragment.this).putCommit("draft_data", json);
            }
        });
    }

    /**
     * Builds one row per title string, putting the title in path and the matching description in
     * displayName; the description array must be at least as long as the title array. Only the
     * first row starts selected, and the list is also stored in permissionItems.
     */
    private List<SelectInfo> createPermissionItems() {
        permissionItems = new ArrayList<>(3);
        String[] permissionTitle = getContext().getResources().getStringArray(R.array.publish_permission_title);
        String[] permissionDesc = getContext().getResources().getStringArray(R.array.publish_permission_desc);
        for(int i = 0; i < permissionTitle.length; i++) {
            SelectInfo selectInfo = new SelectInfo();
            selectInfo.path = permissionTitle[i];
            selectInfo.displayName = permissionDesc[i];
            selectInfo.selected = i == 0;
            permissionItems.add(selectInfo);
        }
        return permissionItems;
    }

    public void refreshAdapter() {
        // Does nothing when setupPermissionList never created the adapter, as when topics are
        // disabled.
        if (permissionAdapter != null) {
            permissionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the given id and selects the first returned entity whose id, as a string, equals
     * it; an empty id returns at once, and errors leave the topic row in its default state.
     */
    private void findTopic(final String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        TopicCheckBuilder
                .create()
                .setListener(new TopicPageListener() {
                    @Override
                    public void onResult(List<TopicEntity> list, int totalCount, boolean hasMore, boolean checkExists) {
                        if (!ListUtils.isEmpty(list)) {
                            for (TopicEntity entity : list) {
                                if (entity != null && TextUtils.equals(entity.getId()+"", topicId)) {
                                    setTopic(entity);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e, boolean checkExists) {

                    }

                    @Override
                    public void onConnectError(ConnectException e, boolean checkExists) {

                    }
                })
                .checkExists2(topicId);
    }

    /**
     * A null topic resets the draft's topic id to "", unchecks the icon and shows the hint;
     * otherwise the id is stored as a string and the topic name is shown. bindTopicViews must have
     * run, since it sets the three topic views.
     */
    private void setTopic(TopicEntity topic) {
        selectedTopic = topic;
        if (selectedTopic == null) {
            draft.setTopicId("");
            topicIcon.setChecked(false);
            topicText.setText(R.string.publish_topic);
            topicHint.setVisibility(View.VISIBLE);
        } else {
            draft.setTopicId(selectedTopic.getId()+"");
            topicIcon.setChecked(true);
            topicText.setText(selectedTopic.getName());
            topicHint.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over the permission rows; it reads items but writes selection state to the
     * fragment's permissionItems and permissionType.
     */
    public class PermissionAdapter extends RecyclerView.Adapter<PermissionViewHolder> {
        public List<SelectInfo> items;

        public PermissionAdapter(List<SelectInfo> items){
            this.items = items;
        }

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_publish_permission, parent, false);
            return new PermissionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PermissionViewHolder holder, int position) {
            final SelectInfo item = items.get(position);
            holder.checkBox.setChecked(item.selected);
            // Title comes from path and description from displayName, following the mapping in
            // createPermissionItems.
            holder.titleText.setText(item.path);
            holder.descText.setText(item.displayName);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time rather than the bound position, so
                    // the index matches the row's current place.
                    selectPermission(holder.getAdapterPosition());
                }
            });

        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        /**
         * Maps row 0, 1 and 2 to PERMISSION_PUBLIC (2), PERMISSION_FRIENDS (3) and
         * PERMISSION_PRIVATE (4); any other position leaves permissionType as it was. Tapping row
         * 1, for example, sets 3 and the flags to false, true, false before the list is redrawn.
         */
        public void selectPermission(int position) {
            switch (position) {
                case 0:
                    permissionType = PERMISSION_PUBLIC;
                    break;
                case 1:
                    permissionType = PERMISSION_FRIENDS;
                    break;

                case 2:
                    permissionType = PERMISSION_PRIVATE;
                    break;
            }

            if (permissionItems != null) {
                for (int i = 0; i < permissionItems.size(); i++) {
                    SelectInfo temp = permissionItems.get(i);
                    temp.selected = i == position;
                }
                refreshAdapter();
            }
        }
    }

    /**
     * Caches the checkbox, title and description views of one permission row.
     */
    public class PermissionViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;
        public CheckBox checkBox;
        public TextView titleText;
        public TextView descText;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.permission_item_layout);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_CB);
            titleText = (TextView) itemView.findViewById(R.id.title_TV);
            descText = (TextView) itemView.findViewById(R.id.desc_TV);
        }
    }

    /**
     * Order matters here: the store is initialized before loadDraft, the photo grid exists before
     * the draft fills it, and topic views are bound after loadDraft so findTopic sees the restored
     * topic id.
     */
    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        cache.initialize(getContext());

        editText = (SuperEditText) rootView.findViewById(R.id.et_message);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.addTextChangedListener(textWatcher);
        // Caps input at 3000 characters; setFilters replaces any filters already on the view, and
        // the overflow listener reports the limit with a toast.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(3000);
        editText.setFilters(new InputFilter[]{lengthFilter});
        editText.setOnMaxFontNumListener(new LengthLimitFilter.OverflowListener() {
            @Override
            public void onOverflow() {
                showToastResource(PublishMessageFragment.this,R.string.max_font_num);
            }
        });

        // Applies skin colors for the text and the hint.
        SkinManager.with(editText)
                .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                .addViewAttrs("textColorHint", R.color.theme_text_color_A2A3A5_dmodel)
                .applySkin(false);

        photoList = (RecyclerView) rootView.findViewById(R.id.rv_selected_photo_list);
        trashArea = (RelativeLayout) rootView.findViewById(R.id.rv_trash_can_area);
        trashIcon = (ImageView) rootView.findViewById(R.id.iv_trash_can);
        trashMessage = (TextView) rootView.findViewById(R.id.tv_trash_can_msg);
        final View whiteSpace = rootView.findViewById(R.id.whf_view);
        permissionLayout = rootView.findViewById(R.id.publishPermissionLayout);
        permissionList = (RecyclerView) rootView.findViewById(R.id.publishPermissionList);

        // 点击空白位置弹出键盘
        whiteSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEditText(PublishMessageFragment.this).setFocusable(true);
                getEditText(PublishMessageFragment.this).setFocusableInTouchMode(true);
                getEditText(PublishMessageFragment.this).requestFocus();
                KeyboardUtils.showKeyboard(getContext());
            }
        });

        if (getActivity() != null) {
            // The keyboard listener is only attached when the fragment has an activity.
            SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getActivity());
            softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardClosed() {
                    // 键盘关闭时 edittext移除焦点
                    keyboardOpened = false;
                    getEditText(PublishMessageFragment.this).clearFocus();
                    // Applies the trash visibility recorded during a drag once the keyboard is
                    // gone.
                    getTrashArea(PublishMessageFragment.this).setVisibility(isTrashVisible(PublishMessageFragment.this) ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    keyboardOpened = true;
                }
            });
        }

        // A draft is created before loadDraft so draft is non-null even when nothing is cached.
        draft = new Draft();
        draft.setId(UUID.randomUUID().toString());
        Bundle bundle = getArguments();
        if (bundle != null) {
            String topicId = bundle.getString("topicId");
            draft.setTopicId(topicId);
        }
        initPhotoList();
        loadDraft();

        if (isTopicEnabled()) {
            bindTopicViews(rootView);
            findTopic(draft.getTopicId());
            // Only reached when topics are enabled, so setupPermissionList takes its visible
            // branch here.
            setupPermissionList(createPermissionItems());
        }
    }

    /**
     * Shows the permission list with a vertical layout and a new adapter over items when topics
     * are enabled, otherwise hides its container.
     */
    public void setupPermissionList(List<SelectInfo> items) {
        if (isTopicEnabled()) {
            permissionLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            permissionList.setLayoutManager(layoutManager);
            permissionAdapter = new PermissionAdapter(items);
            permissionList.setAdapter(permissionAdapter);
        } else {
            permissionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case Activity.RESULT_OK:

                if (requestCode == REQUEST_CODE_ALBUM) {
                    // Replaces the grid with the images AlbumData now holds, stores them in the
                    // draft and queues a save; the button update runs before the add tile is
                    // appended, which getSelectedImages handles either way.
                    List<Image> draftList = AlbumData.getInstance().getImages();
                    photos.clear();
                    photos.addAll(draftList);

                    draft.setImages(draftList);
                    saveDraftAsync();
                    updatePublishButton();

                    // Nine images leave no room, so the add tile is only added below nine.
                    if (photos.size() < 9) {
                        photos.add(addItem);
                    }
                    photoAdapter.setItems(photos);

                    if (firstSelect) {
                        firstSelect = false;
                        // The stored counter allows the tip for values 0 to 3 and is raised each
                        // time, so across instances it is shown on at most four first selections;
                        // at 4 it stops.
                        int n = cache.getInt("count_of_select_pic", 0);
                        if (n <= 3) {
                            cache.putAsync("count_of_select_pic", ++n);
                            showDeleteTips();
                        }
                    }

                } else if (requestCode == REQUEST_CODE_TOPIC) {
                    // Reads the chosen topic from the "EXTRA_TOPIC_DATA" extra; a missing extra
                    // gives null, which setTopic treats as clearing the topic.
                    setTopic((TopicEntity) data.getParcelableExtra("EXTRA_TOPIC_DATA"));
                }
                break;

            default:
                // we do nothing here
                break;
        }
    }

    /**
     * Acts only when hosted by PublishMsgActivity; publishing is disabled exactly when the text is
     * blank and no images are selected.
     */
    public void updatePublishButton() {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof PublishMsgActivity)) {
            return;
        }

        if (TextUtils.isEmpty(getEditTextContent()) && getSelectedImages().isEmpty()) {
            ((PublishMsgActivity)activity).setPublishEnabled(false);
        } else {
            ((PublishMsgActivity)activity).setPublishEnabled(true);
        }
    }

    /**
     * The popup is created once and reused, placed at the grid's left edge 40dp above its top, and
     * dismissed after 5000 ms by a handler callback that onDestroyView removes.
     */
    private void showDeleteTips() {
        if (tipPopup == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_drag_thumb_delete_tips, null);
            tipPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tipPopup.setFocusable(true);
        tipPopup.setOutsideTouchable(true);
        tipPopup.setAnimationStyle(android.R.style.Animation_Toast);
        tipPopup.setBackgroundDrawable(new ColorDrawable());

        int xy[] = new int[2];
        photoList.getLocationOnScreen(xy);
        tipPopup.showAtLocation(photoList, Gravity.NO_GRAVITY, xy[0], xy[1] - DensityUtils.dp2px(getResources(), 40.0F));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getTipPopup(PublishMessageFragment.this) != null && getTipPopup(PublishMessageFragment.this).isShowing()) {
                    getTipPopup(PublishMessageFragment.this).dismiss();
                }
            }
        }, 5000L);
    }

    /**
     * Each text change copies the whole text into the draft, refreshes the publish button and
     * queues one save task, so saves follow every keystroke.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            getDraft(PublishMessageFragment.this).setContent(getEditText(PublishMessageFragment.this).getText().toString());
            updatePublishButton();
            requestSaveDraft(PublishMessageFragment.this);
        }
    };

    /**
     * Builds a three-column grid with 3dp spacing that starts with only the add tile, and wires
     * dragging, taps and long presses to it.
     */
    private void initPhotoList() {
        photoAdapter = new PhotoGridAdapter(getActivity());
        photoList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        photoList.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp2px(getResources(), 3.0F), 3));
        photoList.setAdapter(photoAdapter);

        addItem = new ImageMediaType();
        photos = new ArrayList<>();
        photos.add(addItem);
        photoAdapter.setItems(photos);

        DragCallback dragCallback = new DragCallback(photoAdapter, photos);
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(photoList);

        photoList.addOnItemTouchListener(new RecyclerTouchListener(photoList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // The add tile opens the album only when both read and write storage are granted;
                // otherwise permissions are requested and onRequestPermissionsResult continues.
                if (viewHolder instanceof PhotoGridAdapter.AddViewHolder) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PublishMessageFragment.REQUEST_CODE_STORAGE);
                    } else {
                        openAlbums();
                    }
                } else {

                    // Any other tile logs a click event with fixed page and source values before
                    // opening the detail screen.
                    Map<String,String> map = new HashMap<>();
                    map.put("page", "15");
                    map.put("source", String.valueOf(66));
                    Analytics.onEvent(AppContext.get(),"shoot_page_click", map);

                    // Image tiles come before the add tile, so the adapter position is also the
                    // image's index in getSelectedImages.
                    Intent intent = PhotoDetailActivity.createIntent(getActivity(), viewHolder.getAdapterPosition(), true);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
                // Long presses on the add tile are ignored so the placeholder cannot be dragged.
                if (!(viewHolder instanceof PhotoGridAdapter.AddViewHolder)) {
                    getTouchHelper(PublishMessageFragment.this).startDrag(viewHolder);
                }
            }
        });

        dragCallback.updateThreshold(getContext());
        dragCallback.setDragListener(new DragCallback.DragListener() {
            @Override
            public void setDeleteHighlight(boolean isPressed) {
                if (isPressed) {
                    getTrashArea(PublishMessageFragment.this).setBackgroundResource(R.color.photo_trash_can_area_pressed_color);
                    getTrashMessage(PublishMessageFragment.this).setText(getString(R.string.drag_release_delete));
                } else {
                    getTrashArea(PublishMessageFragment.this).setBackgroundResource(R.color.photo_trash_can_area_normal_color);
                    getTrashMessage(PublishMessageFragment.this).setText(getString(R.string.drag_to_delete));
                }

                getTrashIcon(PublishMessageFragment.this).setSelected(isPressed);
            }

            @Override
            public void setItemHighlight(boolean isHighlight) {
                if (!isKeyboardOpened(PublishMessageFragment.this)) {
                    getTrashArea(PublishMessageFragment.this).setVisibility(isHighlight ? View.VISIBLE : View.GONE);
                } else {
                    KeyboardUtils.hideKeyboard(getContext());
                }

                setTrashVisible(PublishMessageFragment.this, isHighlight);
            }

            @Override
            public void onDragEnd() {

                if (getPhotos(PublishMessageFragment.this).size() < 9 && !getPhotos(PublishMessageFragment.this).contains(getAddItem(PublishMessageFragment.this))) {
                    getPhotos(PublishMessageFragment.this).add(getAddItem(PublishMessageFragment.this));
                    getPhotoAdapter(PublishMessageFragment.this).setItems(getPhotos(PublishMessageFragment.this));
                }

                updatePublishButton();

                if (getPhotos(PublishMessageFragment.this).size() == 1) {
                    AlbumData.getInstance().clearImages();
                    clearDraftCache();
                } else {
                    AlbumData.getInstance().setImages(getSelectedImages());
                    getDraft(PublishMessageFragment.this).setImages(AlbumData.getInstance().getImages());
                    requestSaveDraft(PublishMessageFragment.this);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Opens the album picker with the argument 1 as given; its result arrives under
     * REQUEST_CODE_ALBUM.
     */
    private void openAlbums() {
        startActivityForResult(AlbumsActivity.createIntent(getActivity(), 1), REQUEST_CODE_ALBUM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PublishMessageFragment.REQUEST_CODE_STORAGE:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbums();
                } else {
                    showToast(R.string.storage_permission_tips);
                }
                break;
        }
    }

    private void showToast(int res) {
        Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
    }

    /**
     * Request codes for the storage permission and the album picker, matched in the two result
     * callbacks.
     */
    public static final int REQUEST_CODE_STORAGE = 10086;
    public static final int REQUEST_CODE_ALBUM = 10010;

    /**
     * Returns the live photos list as a raw List, not a copy; these static accessors let the
     * anonymous listeners reach the fragment's fields.
     */
    public static List getPhotos(PublishMessageFragment fragment) {
        return fragment.photos;
    }

    public static SuperEditText getEditText(PublishMessageFragment fragment) {
        return fragment.editText;
    }

    public static ImageMediaType getAddItem(PublishMessageFragment fragment) {
        return fragment.addItem;
    }

    public static ImageView getTrashIcon(PublishMessageFragment fragment) {
        return fragment.trashIcon;
    }

    public static RelativeLayout getTrashArea(PublishMessageFragment fragment) {
        return fragment.trashArea;
    }

    public static TextView getTrashMessage(PublishMessageFragment fragment) {
        return fragment.trashMessage;
    }

    public static boolean isTrashVisible(PublishMessageFragment fragment) {
        return fragment.trashVisible;
    }

    public static ItemTouchHelper getTouchHelper(PublishMessageFragment fragment) {
        return fragment.touchHelper;
    }

    /**
     * Sets the flag and returns the value passed in; setKeyboardOpened below follows the same
     * pattern.
     */
    public static boolean setTrashVisible(PublishMessageFragment fragment, boolean trashVisible) {
        fragment.trashVisible = trashVisible;
        return trashVisible;
    }

    public static Draft getDraft(PublishMessageFragment fragment) {
        return fragment.draft;
    }

    /**
     * Queues an asynchronous draft save through saveDraftAsync.
     */
    public static void requestSaveDraft(PublishMessageFragment 消息发布界面) {
        消息发布界面.saveDraftAsync();
    }

    public static PhotoGridAdapter getPhotoAdapter(PublishMessageFragment fragment) {
        return fragment.photoAdapter;
    }

    public static boolean isKeyboardOpened(PublishMessageFragment fragment) {
        return fragment.keyboardOpened;
    }

    public static boolean setKeyboardOpened(PublishMessageFragment fragment, boolean keyboardOpened) {
        fragment.keyboardOpened = keyboardOpened;
        return keyboardOpened;
    }

    public static PrefsStore getDraftCache(PublishMessageFragment fragment) {
        return fragment.cache;
    }

    public static PopupWindow getTipPopup(PublishMessageFragment fragment) {
        return fragment.tipPopup;
    }

    /**
     * Opens the album directly, without checking storage permissions.
     */
    public static void openAlbumsAfterPermission(PublishMessageFragment fragment) {
        fragment.openAlbums();
    }

    public static List getPermissionItems(PublishMessageFragment fragment) {
        return fragment.permissionItems;
    }

    /**
     * Sets the type without touching the row flags, unlike selectPermission, so the checked row is
     * not redrawn.
     */
    public static int setPermissionType(PublishMessageFragment fragment, int permissionType) {
        fragment.permissionType = permissionType;
        return permissionType;
    }

    /**
     * Goes through setTopic so both the draft's topic id and the topic views change.
     */
    public static void applyTopic(PublishMessageFragment fragment, TopicEntity topic) {
        fragment.setTopic(topic);
    }

    /**
     * Shows a short toast for any string resource id, despite the parameter name.
     */
    public static void showToastResource(PublishMessageFragment fragment, int r_string_max_font_num) {
        fragment.showToast(r_string_max_font_num);
    }

}
