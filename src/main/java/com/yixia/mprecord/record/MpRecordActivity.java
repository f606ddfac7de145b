/*
 * Hosts the capture screen. A two-page pager holds the photo and record fragments, and a three-tab
 * bar drives it. Tabs 1 and 2 share the record page and differ only in the mode passed to
 * recordFragment. currentPage holds the tab index 0 to 2, which is also that mode, and isVideoTab
 * tells the page listener that page 1 stands for tab 2. Fragments call back in to switch tabs,
 * fetch media and record, and route to the edit or publish screens. Leaving with back starts a
 * compile service from onDestroy.
 */
package com.yixia.mprecord.record;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.yixia.base.BaseApp;
import com.yixia.base.ContextBootstrap;
import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.R;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.common.CoverPathHelper;
import com.yixia.mprecord.common.MarkUserRouter;
import com.yixia.mprecord.publish.CompileService;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.mprecord.record.plugin.ITipShowCallBack;
import com.yixia.router.router.YxRouter;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 拍摄页面
 */
public class MpRecordActivity extends MpRecordBaseActivity implements View.OnClickListener, ITipShowCallBack {

    private ViewPager viewPager;
    private MpRecordPhotoFragment photoFragment;
    private MpRecordFragment recordFragment;
    private TabLayout tabLayout;
    private boolean isVideoTab = false;
    private int currentPage = 0;

    /**
     * Pages are served in the order they were added, so position 0 is the photo fragment and
     * position 1 is the record fragment.
     */
    public class MpRecordPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public MpRecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.mprecord_record_activity;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findView2(R.id.viewpager_record);
        initTabsAndPager();
    }

    private void initTabsAndPager() {
        MpRecordPagerAdapter pagerAdapter = new MpRecordPagerAdapter(getSupportFragmentManager());
        photoFragment = new MpRecordPhotoFragment();
        recordFragment = new MpRecordFragment();
        // The base activity's media and record are handed to the record fragment before it is
        // attached to the pager.
        recordFragment.media = mediaObject;
        recordFragment.record = record;
        pagerAdapter.addFragment(photoFragment);
        pagerAdapter.addFragment(recordFragment);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabsBottom);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.mprecord_record_photo)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.mprecord_record_record_photo)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.mprecord_record_video)));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tab 2 has no page of its own; it reuses page 1 with mode 2. isVideoTab is set
                // before setCurrentItem so that the page listener, which fires for page 1, keeps
                // mode 2 instead of selecting tab 1. The explicit setRecordMode covers the case
                // where the pager is already on page 1 and no page event fires.
                if (tab.getPosition() == 2) {
                    isVideoTab = true;
                    viewPager.setCurrentItem(1);
                    currentPage = 2;
                    recordFragment.setRecordMode(currentPage);
                } else {
                    isVideoTab = false;
                    // With three tabs, only positions 0 and 1 reach this branch.
                    if (tab.getPosition() <= 1) {
                        viewPager.setCurrentItem(tab.getPosition());
                        currentPage = tab.getPosition();
                        recordFragment.setRecordMode(currentPage);
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: with the video tab active, swiping to page 0 takes the else branch and
                // selects tab 0, whose tab listener clears isVideoTab. Landing on page 1 keeps
                // mode 2 and leaves the tab bar unchanged.
                if (isVideoTab && position == 1) {
                    currentPage = 2;
                    recordFragment.setRecordMode(currentPage);
                    photoFragment.onUnselected();
                } else {
                    tabLayout.getTabAt(position).select();
                    currentPage = position;
                    if (currentPage == 0) {
                        photoFragment.onSelected();
                    } else {
                        photoFragment.onUnselected();
                    }
                    recordFragment.setRecordMode(currentPage);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initBeforeLayout() {
        // Tears down the native editor instance, keeps the screen on and locks portrait before the
        // layout is built.
        YXVideoEditInterface.getInstance().destroy();
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    protected void initListener() {
    }

    @Override
    protected void initParams() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showOrHide(boolean bShow) {

    }

    public void setTabLayoutVisible(boolean visible) {
        tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The mode is set before select(). If tab 2 is already selected, select() only reselects and
     * the tab listener does not run.
     */
    public void selectVideoTab() {
        currentPage = 2;
        recordFragment.setRecordMode(currentPage);
        tabLayout.getTabAt(2).select();
    }

    public void selectRecordTab() {
        currentPage = 1;
        recordFragment.setRecordMode(currentPage);
        // Selecting tab 1 runs the tab listener, which clears isVideoTab and shows page 1.
        tabLayout.getTabAt(1).select();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoverPathHelper.init(this);
    }

    /**
     * true maps to record size 2 and false maps to size 0.
     */
    public void setCameraFlash(boolean zoomup) {
        if (zoomup) {
            recordFragment.setRecordSize(2);
        } else {
            recordFragment.setRecordSize(0);
        }
    }

    public void markRecordingDone() {
        // If the fragment has no audio recorder, nothing is marked.
        if(recordFragment.audioRecorder!=null)
            recordFragment.audioRecorder.isDone= true;
    }

    public MpRecordMedia getMedia() {
        // prepareMedia runs on every call, before the fragment's media object is returned.
        recordFragment.prepareMedia();
        return recordFragment.media;
    }

    public MpRecord getRecord() {
        return recordFragment.record;
    }

    public void openPublish(MpRecord record, MpRecordMedia media) {
        YxRouter yxRouter = new YxRouter();
        MarkUserRouter router = yxRouter.createRouterService(this, MarkUserRouter.class);
        // Recording is marked done after the route call returns.
        router.toPublish(record, media);
        markRecordingDone();
    }

    public void openEditor(MpRecord record, MpRecordMedia media) {
        YxRouter yxRouter = new YxRouter();
        MarkUserRouter router = yxRouter.createRouterService(this, MarkUserRouter.class);
        // The "isSchool" flag, false by default, picks the school editor over the normal one.
        if (ContextBootstrap.getBoolean("isSchool", false))
            router.toSchoolEdit(record, media);
        else
            router.toEdit(record, media);
        markRecordingDone();
    }

    /**
     * Set only by a back press and read in onDestroy.
     */
    private boolean pendingCompile = false;

    @Override
    protected void onDestroy() {
        // Only a back-press exit starts CompileService with compile type 3; every other way of
        // destroying the activity skips it.
        if (pendingCompile) {
            Log.i("tester", "------onDestroy------");
            Intent intent = new Intent(BaseApp.getApplication(), CompileService.class);
            intent.putExtra("extra_compile_type", 3);
            BaseApp.getApplication().startService(intent);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // onDestroy runs after this method returns, so the flag is already set when it is read.
        pendingCompile = true;
    }
}
