/*
 * Lets the user place user tags on one or more photos shown in a ViewPager, then returns the tag
 * list to the caller. initBeforeLayout reads screen width and density, and initView sizes the
 * image area from the media's aspect ratio. initData fills the pager, restores tags passed in
 * through the router bundle and sets up a single-tap detector. A confirmed tap records its point
 * and opens user search; the chosen user comes back through onActivityResult and becomes a
 * draggable tag on the current page. tagInfos and tagViews are shared by the add, remove and done
 * paths.
 */
package com.yixia.mprecord.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.ErrorReporter;
import util.ListUtils;
import com.yixia.base.util.TagUtils;
import com.yixia.bean.record.TagInfo;
import com.yixia.bean.record.TagList;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.mprecord.R;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.bean.MorePhoto;
import com.yixia.mprecord.util.MediaSelection;
import com.yixia.router.UserSearchFragmentRuter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.widget.tag.TagView;
import com.yixia.widget.tag.TagViewLeft;

import java.util.ArrayList;
import java.util.List;

public class MarkUserActivity extends MpRecordBaseActivity implements TagView.TagViewListener, TagView.OnRemoveListener {


    private RelativeLayout imageLayout;
    private RelativeLayout tagLayout;
    private MarkUserActivity.PhotoPagerAdapter photoAdapter;
    /**
     * Index of the visible page, updated by onPageSelected; tags made from a tap are attached to
     * this page.
     */
    private int currentPage;
    private ViewPager viewPager;
    private TextView titleView;
    private TextView nextButton;

    private Boolean isReady = false;
    /**
     * Read in initBeforeLayout; initView sizes the square tag area and the image area from it.
     */
    private int screenWidth;
    /**
     * Point of the last confirmed single tap, relative to the touched image view. It is kept until
     * user search returns so onUserSelected can place the tag there.
     */
    private float tapY = 0;
    private float tapX = 0;
    /**
     * Built in initData and fed every touch event from each photo's image view.
     */
    private GestureDetector gestureDetector;
    private static int titleBarHeight;

    /**
     * Pixel size of the image area chosen in initView; the drag code clamps tag positions to these
     * bounds.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Parallel lists of tag views and their data. Both are appended together and trimmed together
     * in onTagRemoved, and tagInfos is what the done button returns.
     */
    private List<TagView> tagViews = new ArrayList<>();
    private ArrayList<TagInfo> tagInfos = new ArrayList<>();
    /**
     * Display density from initBeforeLayout, used to turn the 15 dp tag offset into pixels.
     */
    private float density = 0;


    /**
     * Drag state shared by every tag's touch listener, with the title bar height subtracted from
     * each raw y. prev is the previous move's point, last the current one and down the press
     * point; touchX and touchY are the press point inside the tag view.
     */
    private float lastRawX;
    private float lastRawY;
    private float prevRawX;
    private float prevRawY;
    private float touchX;
    private float touchY;
    private float downRawX;
    private float downRawY;




    @Override
    protected int getLayoutId() {
        return R.layout.mprecord_publish_mark_user_activity;
    }

    @Override
    protected void initView() {

        viewPager = (ViewPager) findView(R.id.vp_more_photo);
        titleView = (TextView) findView(R.id.tv_record_title);
        nextButton = (TextView) findView(R.id.tv_next);

        photoAdapter = new PhotoPagerAdapter();
        findView(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAfterTransition(MarkUserActivity.this);

            }
        });
        titleView.setText("标记用户");
        nextButton.setText("完成");

        imageLayout = (RelativeLayout) findViewById(R.id.at_image_layout);
        tagLayout = (RelativeLayout) findViewById(R.id.at_layout);



        RelativeLayout.LayoutParams imageLayoutParam = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        RelativeLayout.LayoutParams photoPagerLayoutParam = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        RelativeLayout.LayoutParams tagLayoutParam = (RelativeLayout.LayoutParams) tagLayout.getLayoutParams();
        // The tag area is a square as wide as the screen; the image area is fitted inside it
        // below.
        tagLayoutParam.height = screenWidth;
        tagLayoutParam.width = screenWidth;
        tagLayout.setLayoutParams(tagLayoutParam);
        // Width over height of the media. Above 1 the width is filled and the height scaled; below
        // 1 the square's height is filled and the width scaled. Example: 1080x720 media on a
        // 1080-pixel screen gives ratio 1.5 and an area of 1080x720, while 720x1080 gives 0.667
        // and 720x1080.
        float ratio = mediaObject.mediaWidth * 1.0f / mediaObject.mediaHeight;
        if (ratio > 1) {
            //横图
            imageLayoutParam.width = screenWidth;
            photoPagerLayoutParam.width = screenWidth;
            imageLayoutParam.height = (int) ((float) imageLayoutParam.width / ratio);
            photoPagerLayoutParam.height = (int) ((float) imageLayoutParam.width / ratio);
        } else if (ratio < 1) {
            //竖图
            imageLayoutParam.height = tagLayoutParam.height;
            photoPagerLayoutParam.height = tagLayoutParam.height;
            imageLayoutParam.width = (int) ((float) tagLayoutParam.height * ratio);
            photoPagerLayoutParam.width = (int) ((float) tagLayoutParam.height * ratio);
        } else {
            //方图
            imageLayoutParam.height = screenWidth;
            photoPagerLayoutParam.height = screenWidth;
            imageLayoutParam.width = screenWidth;
            photoPagerLayoutParam.width = screenWidth;
        }
        imageLayout.setLayoutParams(imageLayoutParam);
        // Kept for clamping tag drags in updateTagPosition and the move handlers.
        imageWidth = imageLayoutParam.width;
        imageHeight = imageLayoutParam.height;

        viewPager.setLayoutParams(photoPagerLayoutParam);






    }

    @Override
    protected void initData() {
        // Uses the photos chosen in MediaSelection. When there are none, it falls back to one page
        // built from the media cover, decoded from its file path.
        ArrayList<MorePhoto> photos = MediaSelection.photos;
        if (ListUtils.isEmpty(photos)) {
            photos = new ArrayList<MorePhoto>();
            MorePhoto morePhoto =
                    new MorePhoto(mediaObject.coverPath, BitmapFactory.decodeFile(mediaObject.coverPath));
            photos.add(morePhoto);
        }

        // The page views must exist before the tags below are restored, because addTagView finds
        // each tag's page in pageViews and drops tags whose page is missing.
        photoAdapter.setPhotos(photos);
        viewPager.setAdapter(photoAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;



            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Caller-supplied tags are read from the router bundle. A missing bundle or a wrong type
        // throws, which is caught and printed, and leaves tagList null so no tags are restored.
        TagList tagList = null;
        try {
            tagList = (TagList) getIntent().getBundleExtra("RouterBundle").getSerializable("extra_taglist");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tagList != null && ListUtils.isNotEmpty(tagList.tagInfos)) {
            for (int i = 0; i < tagList.tagInfos.size(); i++) {
                addTagView(tagList.tagInfos.get(i));
            }
        }

        // Only a confirmed single tap, not the first half of a double tap, opens user search.
        gestureDetector = new GestureDetector (this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                tapX = e.getX();
                tapY = e.getY();


                // Opens user search for a result with request code 234, which onActivityResult
                // matches to place the chosen user at the tap point. Routing failures are caught
                // and printed, so the tap then does nothing.
                RouterCall routeCall = new YxRouter()
                        .createRouterService(MarkUserActivity.this, UserSearchFragmentRuter.class)
                        .startActivity();
                routeCall.needActForResult(Activity.RESULT_OK, 234);
                try {

                    routeCall.go();
                } catch (Throwable throwable) {

                    throwable.printStackTrace();
                }
                // Returns whatever the base listener returns for a confirmed tap.
                return super.onSingleTapConfirmed(e);
            }
        });

    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initBeforeLayout() {


        // Keeps the screen on and locks portrait orientation; screenWidth and density are read
        // here for the sizing done in initView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        screenWidth = DisplayUtil.getScreenWidth(this);
        density = getResources().getDisplayMetrics().density;
    }


    @Override
    protected void initListener() {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Returns every tag currently in tagInfos, both restored and new, under
                // "extra_mark_user" with RESULT_OK.
                Intent markIntent = new Intent();
                TagList markTags = new TagList();
                markTags.tagInfos = tagInfos;
                markIntent.putExtra("extra_mark_user", markTags);
                setResult(RESULT_OK, markIntent);
                finish();

            }
        });

    }


    /**
     * Holds one prebuilt RelativeLayout per photo. instantiateItem reuses these views instead of
     * creating new ones, so tags added to a page view stay with it while the pager detaches and
     * reattaches it.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private List<MorePhoto> photos = new ArrayList<>();
        /**
         * One container per photo, each holding an image view sized to the image area; tag views
         * are added to these containers directly.
         */
        public List<RelativeLayout> pageViews = new ArrayList<>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        public List<RelativeLayout> getPageViews() {
            return pageViews;
        }

        /**
         * Builds pages only while the current photo list is empty; otherwise it just clears
         * pageViews. Each page gets an image view with a fixed id so bindPhoto can find it.
         */
        public void setPhotos(List<MorePhoto> ps) {
            pageViews.clear();
            if (photos != null && photos.size() == 0) {
                photos = ps;
                ViewGroup.LayoutParams gllp = imageLayout.getLayoutParams();
                for (int i = 0; i < ps.size(); i++) {
                    MpImageView mpImageView = new MpImageView(MarkUserActivity.this);
                    mpImageView.setId(R.id.mpuilibs_gallery_photo);
                    RelativeLayout rl = new RelativeLayout(MarkUserActivity.this);
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(gllp.width, gllp.height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rl.addView(mpImageView, params);
                    pageViews.add(rl);

                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
            // and createPageView re-adds the same prebuilt views.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        /**
         * Detaches the prebuilt view from any old parent first, because a view cannot be added to
         * a second parent. It then binds the photo and adds the view sized like the image area.
         */
        public View createPageView(ViewGroup container, int position) {
            View child = pageViews.get(position);
            if (child.getParent() != null)
                ((ViewGroup) (child.getParent())).removeView(child);


            ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
            bindPhoto(position, (RelativeLayout) child);
            container.addView(pageViews.get(position), new ViewGroup.LayoutParams(layoutParams.width,
                    layoutParams.height));
            return pageViews.get(position);
        }

        /**
         * Page 0 is stretched with FIT_XY and the other pages cropped with CENTER_CROP. The image
         * loads from the photo's file path.
         */
        public void bindPhoto(int position, RelativeLayout container) {
            MorePhoto photo = photos.get(position);
            MpImageView mImageView = (MpImageView) container.findViewById(R.id.mpuilibs_gallery_photo);
            if (position != 0) {

                GenericDraweeHierarchy hierarchy = mImageView.getHierarchy();
                if (hierarchy != null) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                }

            } else {

                GenericDraweeHierarchy hierarchy = mImageView.getHierarchy();
                if (hierarchy != null) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                }
            }
            ErrorReporter.loadImage(mImageView, ErrorReporter.toUri(photo.filePath));
            // Every event goes to the gesture detector and is consumed; returning true on the
            // press is what lets the later events of the gesture arrive, so taps can reach
            // onSingleTapConfirmed.
            mImageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);

                    return true;
                }
            });

        }

    }



    /**
     * Turns the stored tap into a user tag. pic_x and pic_y scale the tap from image-area pixels
     * to media pixels, and the margins place the tag's corner 15 dp up and left of the tap.
     * Example: 1080-wide media in a 540-pixel area, a tap at x 100 and density 2 give pic_x 200
     * and leftMargin 70.
     */
    private void onUserSelected(UserSearchResult userBean) {

        TagInfo tagInfo = new TagInfo();
        tagInfo.bid = 2L;
        tagInfo.bname = userBean.getNick();
        tagInfo.direct = TagUtils.getDirection(tapX, tagInfo.bname, this);
        float box_ratio_y = 1.0f * mediaObject.mediaHeight / imageLayout.getHeight();
        float box_ratio_x = 1.0f * mediaObject.mediaWidth / imageLayout.getWidth();
        tagInfo.pic_x = box_ratio_x * tapX;
        tagInfo.pic_y = box_ratio_y * tapY;
        tagInfo.type = TagUtils.getType();
        tagInfo.suid = userBean.getSuid();
        tagInfo.leftMargin = (int) (tapX - 15 * density);
        tagInfo.topMargin = (int) (tapY - 15 * density);
        tagInfo.rightMargin = 0;
        tagInfo.bottomMargin = 0;
        addNewTagView(tagInfo);


    }



    /**
     * Restores a caller-supplied tag on the page its position names. If the adapter is null or the
     * index is past the last page, the tag is dropped and is not added to the returned list.
     */
    private void addTagView(final TagInfo tagInfo) {
        final TagView tagView = new TagViewLeft(this, null);
        tagView.setData(tagInfo);
        tagView.setOnRemoveListener(this);
        tagView.setTagViewListener(this);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);

        if (photoAdapter == null || ListUtils.size(photoAdapter.getPageViews()) - 1 < tagInfo.getPosition()) {
            return;
        }
        photoAdapter.getPageViews().get(tagInfo.getPosition()).addView(tagView, params);
        // Drag handler. DOWN records the start points. MOVE keeps the tag within the image height
        // and moves it by the change since the last event. UP converts the tag's top centre to
        // media coordinates. A release within 5 pixels of the press on both axes returns false,
        // letting the view's own handling see it; a longer drag returns true.
        tagView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        prevRawX = event.getRawX();
                        prevRawY = event.getRawY() - getTitleBarHeight();
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY() - getTitleBarHeight();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY() - getTitleBarHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY() - getTitleBarHeight();
                        //防止标签移动出展示区域
                        if (lastRawY - touchY < 0) {
                            lastRawY = touchY;
                        } else if (lastRawY + v.getHeight() - touchY > imageHeight) {
                            lastRawY = imageHeight - v.getHeight() + touchY;
                        }
                        // Must run before prev is overwritten below, since it moves the tag by
                        // last minus prev.
                        updateTagPosition(v, tagInfo);
                        prevRawX = lastRawX;
                        prevRawY = lastRawY;
                        break;
                    case MotionEvent.ACTION_UP:
                        float box_ratio_y = 1.0f * mediaObject.mediaHeight / imageLayout.getHeight();
                        float box_ratio_x = 1.0f * mediaObject.mediaWidth / imageLayout.getWidth();
                        // The media position is the tag's horizontal centre and top edge, scaled
                        // by media size over image-area size.
                        tagInfo.pic_x = box_ratio_x * (v.getLeft() + v.getWidth() / 2) * 1.0f;
                        tagInfo.pic_y = box_ratio_y * (v.getTop()) * 1.0f;
                        if (Math.abs(downRawX - lastRawX) < 5 && Math.abs(downRawY - lastRawY) < 5) {
                            res = false;
                        } else {
                            res = true;
                        }
                        break;
                    default:
                        break;
                }
                return res;
            }
        });
        tagInfos.add(tagInfo);
        tagViews.add(tagView);


    }

    /**
     * Same as addTagView but for a tag made from a tap. It stamps the current page into the tag
     * and always adds it to that page.
     */
    private void addNewTagView(final TagInfo tagInfo) {
        final TagView tagView = new TagViewLeft(this, null);
        tagInfo.setPosition(currentPage);
        tagView.setData(tagInfo);
        tagView.setOnRemoveListener(this);
        tagView.setTagViewListener(this);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);

        photoAdapter.getPageViews().get(currentPage).addView(tagView, params);
        tagView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        prevRawX = event.getRawX();
                        prevRawY = event.getRawY() - getTitleBarHeight();
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY() - getTitleBarHeight();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY() - getTitleBarHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY() - getTitleBarHeight();
                        //防止标签移动出展示区域
                        if (lastRawY - touchY < 0) {
                            lastRawY = touchY;
                        } else if (lastRawY + v.getHeight() - touchY > imageHeight) {
                            lastRawY = imageHeight - v.getHeight() + touchY;
                        }
                        updateTagPosition(v, tagInfo);
                        prevRawX = lastRawX;
                        prevRawY = lastRawY;
                        break;
                    case MotionEvent.ACTION_UP:
                        float box_ratio_y = 1.0f * mediaObject.mediaHeight / imageLayout.getHeight();
                        float box_ratio_x = 1.0f * mediaObject.mediaWidth / imageLayout.getWidth();
                        tagInfo.pic_x = box_ratio_x * (v.getLeft() + v.getWidth() / 2) * 1.0f;
                        tagInfo.pic_y = box_ratio_y * (v.getTop()) * 1.0f;
                        if (Math.abs(downRawX - lastRawX) < 5 && Math.abs(downRawY - lastRawY) < 5) {
                            res = false;
                        } else {
                            res = true;
                        }
                        break;
                    default:
                        break;
                }
                return res;
            }
        });

        tagInfos.add(tagInfo);
        tagViews.add(tagView);


    }



    /**
     * Moves the tag by the pointer's change since the previous event, then clamps the margins so
     * the whole view stays inside imageWidth by imageHeight. Example: leftMargin 500, a move of
     * 80, width 100 and imageWidth 540 give 580, clamped to 440.
     */
    private void updateTagPosition(View v, TagInfo tagInfo) {

        float px = lastRawX - prevRawX;
        float py = lastRawY - prevRawY;
        //判断移动的距离是否超过屏幕并作限制。
        int ml = (int) (tagInfo.leftMargin + px);
        int mt = (int) (tagInfo.topMargin + py);
        int vw = v.getWidth();
        tagInfo.leftMargin = ml;
        tagInfo.topMargin = mt;
        if (tagInfo.leftMargin < 0) {
            tagInfo.leftMargin = 0;
        } else if (tagInfo.leftMargin + vw > imageWidth) {
            tagInfo.leftMargin = imageWidth - vw;
        }
        if (tagInfo.topMargin < 0) {
            tagInfo.topMargin = 0;
        } else if (tagInfo.topMargin + v.getHeight() > imageHeight) {
            tagInfo.topMargin = imageHeight - v.getHeight();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(tagInfo.leftMargin, tagInfo.topMargin,
                tagInfo.rightMargin, tagInfo.bottomMargin);
        v.setLayoutParams(params);


    }


    /**
     * Drops the tag from both lists so it is no longer returned by the done button.
     */
    @Override
    public void onTagRemoved(View v, TagInfo tagInfo) {

        tagViews.remove(v);
        tagInfos.remove(tagInfo);
    }



    /**
     * Tapping a tag toggles it between expanded and collapsed.
     */
    @Override
    public void onTagClicked(View v, TagInfo tagInfo) {
        if (v instanceof TagViewLeft) {
            if (((TagViewLeft) v).isExpanded()) {
                ((TagViewLeft) v).collapse();
            } else {
                ((TagViewLeft) v).expand();
            }
        }

    }


    /**
     * A fixed 44 dp in pixels, subtracted from raw y in the drag handlers.
     */
    private int getTitleBarHeight() {
        titleBarHeight = DensityUtils.dp2px(44);
        return titleBarHeight;
    }

    /**
     * Only request code 234, from the user search opened on tap, is handled. The result code is
     * not checked, so any returned intent carrying a USER_RESULT adds a tag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 234:
                if (null != data) {
                    UserSearchResult user =
                            (UserSearchResult) data.getSerializableExtra("USER_RESULT");
                    if (null != user) {
                        onUserSelected(user);
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
