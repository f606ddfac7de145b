/*
 * Shows images or videos in a grid with a slide-down folder drawer, and records the user's picks
 * in the shared AlbumData singleton. The presenter loads media and folders and calls back into
 * showItems, showFolders, showEmpty and hideLoading. Grid taps open a preview screen, and camera
 * requests go through a permission check to the system camera; both screens report back through
 * onActivityResult. The host must be an AlbumsActivity, because most callbacks cast getActivity()
 * to it to update the title, menu, bottom bar and selected count. fromSource and showVideo are
 * read while the view is built, so their setters only take effect if called before initView.
 */
package app.albums.ui;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelteno.view.Tips;

import annotation.NonNull;
import annotation.Nullable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.AppContext;
import app.album.MediaTypeCode;
import app.albums.adapter.FolderListAdapter;
import app.albums.adapter.PhotoGridAdapter;
import analytics.Analytics;
import app.moments.AlbumData;
import app.mvp.MvpActivity;
import app.ui.widget.GridSpacingDecoration;
import com.yixia.base.util.DensityUtils;
import video.yixia.tv.lab.file.FileUtils;
import screen.ScreenSize;

import moments.albums.FolderListContract;
import moments.albums.FolderListPresenter;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Folder;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.albums.Video;
import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity;
import tv.yixia.bobo.moments.pub.ui.photo.PhotoDetailActivity;

import video.yixia.tv.lab.utils.IntentUtils;

import yixia.lib.core.util.PermissionUtils;

public class AlbumsFragment extends MvpActivity<FolderListPresenter> implements FolderListContract.FolderListView, PhotoGridAdapter.OnPhotoClickListener,
        PhotoGridAdapter.OnImageCheckedListener,PhotoGridAdapter.OnVideoCheckedListener {

    public static final int TAB_VIDEO = 1;
    public static final int TAB_IMAGE = 0;
    /**
     * Mode set by the caller. The value 2 shows the image/video selector, uses a 3-column grid and
     * hides the leading camera cell. Any other value gives 4 columns and a camera cell.
     */
    public int fromSource;
    /**
     * Set by showEmpty and cleared by hideLoading; read through isNoData.
     */
    public boolean noData;
    /**
     * Request code shared by the camera permission request and the camera launch. The two cases
     * are told apart by which callback receives it.
     */
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_PREVIEW = 102;
    public RecyclerView photoRecyclerView;
    public RecyclerView folderRecyclerView;
    public View layoutSelector;
    public TextView imageTab;
    public TextView videoTab;
    public Tips tips;
    public FrameLayout drawerFrame;
    public FrameLayout drawerParentFrame;
    public PhotoGridAdapter photoAdapter;
    public FolderListAdapter folderAdapter;
    /**
     * False means images. The tabs toggle it, and it is passed to the presenter as the media kind
     * to load.
     */
    public boolean showVideo = false;
    /**
     * In single-pick mode, a new check first clears the earlier selection in AlbumData.
     */
    public boolean allowMultiplePick;
    public String currentFolderName;
    /**
     * Holds a copy of the elements last passed to showItems, not the user's picks. It is used to
     * refill the grid when the preview is cancelled.
     */
    public List<MediaTypeCode> selectedItems = new ArrayList<>();
    /**
     * Absolute path of the file the camera was told to write. It is kept across recreation via
     * onSaveInstanceState and onCreate so onActivityResult can still find the shot.
     */
    public String takePicPath;

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    /**
     * Binds the views and builds both lists. allowMultiplePick is resolved before initPhotoList
     * because initPhotoList passes it to the adapter. The loading tip stays until the presenter
     * calls hideLoading or showEmpty.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // init fields
        photoRecyclerView = (RecyclerView)view.findViewById(R.id.rv_photo_list);
        folderRecyclerView = (RecyclerView)view.findViewById(R.id.rv_folder_list);
        layoutSelector = view.findViewById(R.id.layout_selector);
        imageTab = (TextView)view.findViewById(R.id.tab_btn_image);
        videoTab = (TextView)view.findViewById(R.id.tab_btn_video);
        tips = (Tips)view.findViewById(R.id.albums_tips);
        drawerFrame = (FrameLayout)view.findViewById(R.id.frame_drawer);
        drawerParentFrame = (FrameLayout) view.findViewById(R.id.frame_drawer_parent);
        // The drawer takes three fifths of the screen height. Multiplying before dividing keeps
        // integer precision, e.g. 1920 px gives 5760 / 5 = 1152 px.
        drawerFrame.getLayoutParams().height = ScreenSize.getScreenHeight() * 3 / 5;
        // The default folder name depends on the media kind until a folder is picked.
        currentFolderName = showVideo ? "全部视频" : "全部图片";
        // With no host activity this falls back to multi-pick; otherwise the host must be an
        // AlbumsActivity or the cast throws.
        allowMultiplePick = getActivity() == null || ((AlbumsActivity) getActivity()).isMultiplePick();
        tips.showTip(Tips.TipType.LoadingTip);
        initPhotoList();
        initFolderList();
        initTabs();
        // Applies the initial tab so the host's showVideo flag and menu match from the start.
        updateTabSelection(showVideo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CAMERA) {
            // The camera opens only if the first result is a grant and the camera is usable. A
            // denied or empty result shows the same tip as an unusable camera.
            if (grantResults != null && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && PermissionUtils.isCameraAvailable()) {
                openCamera();
            } else {
                // show tip
                Toast.makeText(getActivity(), getString(R.string.camera_permission_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The selector row is shown only when fromSource is 2. Tapping the tab that is already active
     * does nothing; otherwise the tab switches and the presenter reloads for the new media kind.
     */
    private void initTabs() {
        if( fromSource == 2 ){
            layoutSelector.setVisibility(View.VISIBLE);
        }else{
            layoutSelector.setVisibility(View.GONE);
        }

        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showVideo) {
                    return;
                }
                updateTabSelection(true);
                refreshData();
            }
        });

        imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showVideo) {
                    return;
                }
                updateTabSelection(false);
                refreshData();
            }
        });
    }

    /**
     * Keeps the fragment's flag and the tab highlight in step. When hosted by an AlbumsActivity,
     * it also updates that activity's own showVideo flag and menu.
     */
    private void updateTabSelection(boolean isVideo) {
        showVideo = isVideo;
        videoTab.setSelected(showVideo);
        imageTab.setSelected(!showVideo);
        if (getActivity() instanceof AlbumsActivity) {
            ((AlbumsActivity) getActivity()).showVideo = showVideo;
            ((AlbumsActivity) getActivity()).refreshMenu();
        }
    }

    private void initFolderList() {
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        folderAdapter = new FolderListAdapter(getActivity());
        folderRecyclerView.setAdapter(folderAdapter);
        // Picking a folder loads it, slides the drawer up and refreshes the host's title bar.
        folderAdapter.setOnFolderSelectedListener(new FolderListAdapter.OnFolderSelectedListener() {
            @Override
            public void onFolderSelected(Folder folder) {
                applyFolder(folder);
                hideDrawer();
                ((AlbumsActivity) getActivity()).updateTitleBar();
            }
        });
    }

    private void initPhotoList() {
        // 3 dp is used both as the list's top and bottom padding and as the gap between cells.
        int space = DensityUtils.dp2px(getResources(), 3);
        photoRecyclerView.setPadding(0, space, 0, space);
        // The column count follows fromSource: 3 for the value 2, 4 otherwise. The decoration gets
        // the same count so the spacing matches.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), fromSource == 2 ? 3 : 4));
        photoRecyclerView.addItemDecoration(new GridSpacingDecoration(space, fromSource == 2 ? 3 : 4));
        photoAdapter = new PhotoGridAdapter(getActivity(),fromSource);
        photoAdapter.setOnPhotoClickListener(this);
        photoAdapter.setOnImageCheckedListener(this);
        photoAdapter.setOnVideoCheckedListener(this);
        photoAdapter.setAllowMultiplePick(allowMultiplePick);
        photoRecyclerView.setAdapter(photoAdapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_albums;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the current media kind on every start, so returning to the screen refreshes the
        // grid.
        if (presenter != null)
            presenter.setLoading(showVideo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 恢复页面重建前保存的拍照路径
        if (savedInstanceState != null) {
            takePicPath = IntentUtils.getStringExtra(savedInstanceState, "mTakePicPath");
        }
    }

    /**
     * Public reload entry; it does nothing until a presenter is attached.
     */
    public void refreshData() {
        if (presenter != null)
            presenter.setLoading(showVideo);
    }

    /**
     * Read by initPhotoList and initTabs, so it must be set before initView to change the layout.
     */
    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public String getCurrentFolderName() {
        return currentFolderName;
    }

    /**
     * Only sets the field. The value reaches the tabs when initView calls updateTabSelection, so a
     * later call leaves the UI unchanged.
     */
    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    @Override
    public void showFolders(boolean refresh, List<Folder> folders) {
        folderAdapter.setFolders(refresh, folders);
    }

    /**
     * Replaces selectedItems with this batch and hands the same list to the adapter. An empty
     * batch also shows the empty tip.
     */
    @Override
    public void showItems(boolean refresh, List<MediaTypeCode> media) {
        selectedItems.clear();
        // When fromSource is 2, a non-refresh batch loses its first element before display. The
        // element is removed from the caller's own list.
        if (!refresh && fromSource == 2 && (!media.isEmpty())) {
            media.remove(0);
        }

        if (media == null || media.isEmpty()) {
            showEmpty();
        }else{
            selectedItems.addAll(media);
        }
        photoAdapter.setDataList(media);

    }

    /**
     * Stores the folder in AlbumData and asks the presenter to load it. It then sets the host's
     * title to the folder name and refreshes the bottom bar.
     */
    private void applyFolder(Folder folder) {
        AlbumData.getInstance().setSelectedFolder(folder);
        presenter.selectFolder(folder);
        currentFolderName = folder.getName();
        ((AlbumsActivity) getActivity()).setTitle(currentFolderName);
        ((AlbumsActivity) getActivity()).refreshBottomBar();
    }

    /**
     * The adapter has already set the image's selected flag. This mirrors that flag into AlbumData
     * and reports the new image count to the host.
     */
    @Override
    public void onImageChecked(Image image) {
        if (image.isSelected()) {
            // In single-pick mode, earlier images are dropped so at most one stays selected.
            if (!allowMultiplePick) {
                AlbumData.getInstance().clearImages();
                AlbumData.getInstance().clearSelectedImages();
            }
            AlbumData.getInstance().addImage(image);
        } else {
            AlbumData.getInstance().removeImage(image);
        }

        ((AlbumsActivity) getActivity()).updateSelectedCount(AlbumData.getInstance().getImageCount());
    }

    @Override
    public void onVideoChecked(Video video) {

        // A video with a duration below 3000 only shows a tip; AlbumData and the count are left
        // unchanged.
        if(video.getDuration() < 3000 ){

            Toast.makeText(getActivity(), getString(R.string.video_duration_short_tip), Toast.LENGTH_SHORT).show();
            return ;

        }
        if (video.isSelected()) {
            if (!allowMultiplePick) {
                AlbumData.getInstance().clearVideos();
                AlbumData.getInstance().clearSelectedVideos();
            }
            AlbumData.getInstance().addVideo(video);
        } else {
            AlbumData.getInstance().removeVideo(video);
        }

        ((AlbumsActivity) getActivity()).updateSelectedCount(AlbumData.getInstance().getVideoCount());
    }

    /**
     * Logs a click event, then opens the preview for the tapped item.
     */
    @Override
    public void onPhotoClick(int position) {
        Map<String,String> params = new HashMap<>();
        params.put("page", "15");
        params.put("source",String.valueOf(66));
        Analytics.onEvent(AppContext.getContext(), "shoot_page_click",params);
        // the grid starts with a camera cell unless it is hidden
        Intent intent = PhotoDetailActivity.createIntent(getActivity(), !isCameraHidden() ? position - 1 : position, false);
        intent.putExtra("extra_ALLOW_PICK_MULTIPLE_IMAGES", allowMultiplePick);
        intent.putExtra("extra_from_source", fromSource);
        // The result comes back to onActivityResult under REQUEST_PREVIEW.
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    private boolean isCameraHidden() {
        // This is the same condition that selects the 3-column grid and shows the tab selector.
        return fromSource == 2;
    }

    @Override
    public void showEmpty() {
        noData = true;
        tips.showTip(Tips.TipType.NODataTip_common, getString(R.string.albums_empty_msg));
    }

    @Override
    public void hideLoading() {
        noData = false;
        tips.showTip(Tips.TipType.HideTip);
    }

    /**
     * Opens the camera at once when permission is already granted. Otherwise it asks for
     * permission and continues in onRequestPermissionsResult.
     */
    @Override
    public void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (PermissionUtils.isCameraAvailable()) openCamera();
            else Toast.makeText(getActivity(), getString(R.string.camera_permission_tips), Toast.LENGTH_SHORT).show();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private void openCamera() {
        try {
            // onActivityResult builds the image from takePicPath, so it is set before the camera
            // starts; failures are logged and shown to the user.
            File imgFile = new File(FileUtils.getOutputPath("Bobo_"));
            takePicPath = imgFile.getAbsolutePath();
            IntentUtils.callSystemCameraPage(this, Uri.fromFile(imgFile), REQUEST_CAMERA, null);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.camera_permission_tips), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the pending camera path under the same key onCreate reads, so a result arriving
        // after recreation still has it.
        if (outState != null)
            outState.putString("mTakePicPath", takePicPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.loadData();
    }

    public boolean isNoData() {
        return noData;
    }

    /**
     * Taps on the drawer's backdrop are passed to the host's toggle, and the drawer is opened
     * right away.
     */
    public void initDrawerButton() {
        drawerParentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AlbumsActivity) getActivity()).toggleDrawerState();
                ((AlbumsActivity) getActivity()).updateTitleBar();
            }
        });
        showDrawer();
    }

    private void showDrawer() {
        // Parks the drawer 339 dp above its place, then slides it down by the same amount over 300
        // ms. The bottom bar is hidden during the slide and shown again when it ends.
        drawerFrame.setY(-DensityUtils.dp2px(getResources(), 339));
        drawerParentFrame.setVisibility(View.VISIBLE);
        drawerFrame.animate()
                .translationYBy(DensityUtils.dp2px(getResources(), 339))
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The animation can end after the fragment is detached, so the host is
                        // looked up again and may be null.
                        final AlbumsActivity activity = getActivity() == null ? null : (AlbumsActivity) getActivity();
                        if (activity != null) {
                            activity.setBottomBarVisible(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
        ((AlbumsActivity) getActivity()).setBottomBarVisible(false);
    }

    public void hideDrawer() {
        // Slides the drawer up 339 dp from wherever it currently is. The offset is relative, so
        // each hide is expected to follow a show that put the drawer back in place.
        drawerFrame.animate()
                .translationYBy(-DensityUtils.dp2px(getResources(), 339))
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the drawer is off screen, the backdrop is removed from layout and
                        // its touch listener is cleared.
                        if (drawerParentFrame != null) {
                            drawerParentFrame.setVisibility(View.GONE);
                            drawerParentFrame.setOnTouchListener(null);
                        }

                        if (getActivity() != null) {
                            ((AlbumsActivity) getActivity()).setBottomBarVisible(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
        ((AlbumsActivity) getActivity()).setBottomBarVisible(false);
    }

    // 相机或者预览之后返回刷新数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: builds an Image for the file at takePicPath with a random id and the
        // current time, marks it selected, stores it and ends picking.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                File imageFile = new File(takePicPath);
                Uri uri = Uri.fromFile(imageFile);
                if (uri != null) {
                    Image image = new Image();
                    image.setId(UUID.randomUUID().toString());
                    image.setDate(new Date().getTime());
                    image.setPath(imageFile.getAbsolutePath());
                    image.setSelected(true);
                    // 单选
                    if (!allowMultiplePick) {
                        AlbumData.getInstance().clearImages();
                        AlbumData.getInstance().clearSelectedImages();
                    }
                    AlbumData.getInstance().addImage(image);
                    ((AlbumsActivity) getActivity()).finishPick();
                }
            }
        } else if (requestCode == REQUEST_PREVIEW) {
            // Preview confirmed: multi-pick finishes at once. Single-pick stays on this screen,
            // refreshes the count and clears the grid's selection marks.
            if (resultCode == Activity.RESULT_OK) {
                if (allowMultiplePick) {
                    ((AlbumsActivity) getActivity()).finishPick();
                } else {
                    ((AlbumsActivity) getActivity()).updateSelectedCount(AlbumData.getInstance().getImageCount());
                    photoAdapter.clearSelection();
                    photoAdapter.notifyDataSetChanged();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {

                // Preview cancelled: clears the selection marks and refills the grid from the last
                // list showItems received.
                photoAdapter.clearSelection();
                photoAdapter.setDataList(selectedItems);
                ((AlbumsActivity) getActivity()).updateSelectedCount(AlbumData.getInstance().getImageCount());

            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FromSource {
    }

}
