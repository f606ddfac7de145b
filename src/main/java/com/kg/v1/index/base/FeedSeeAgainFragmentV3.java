/*
 * Shows the user's locally stored see-again records as a paged card feed. A visibility change or
 * loadData queues MSG_REQUEST_DATA. Handling it resets the list and runs ModelTrimTask on a thread
 * pool, which trims the stored records and posts them back as MSG_GET_CACHE_DATA. That step
 * indexes the records by video id in seeAgainMap and calls requestData, so each request carries
 * only the ids of the current page, and parse turns the reply into cards using that map. A
 * database-clear event empties the list, the map and the adapter through MSG_CLEAR_DATA.
 */
package com.kg.v1.index.base;

import android.os.Message;
import android.text.TextUtils;

import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.FeedSeeAgainDbClear;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.db2.FeedSeeAgainModel;
import app.prefs3.ConfigManager;
import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;
import tracker.ClickTracker;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

public class FeedSeeAgainFragmentV3 extends BasePageFragmentV3 {

    public final String TAG = "FeedSeeAgainFragment";

    /**
     * Codes count up from one base value; any code not matched in handleMessageImpl falls through
     * to super.handleMessageImpl, so these must not collide with codes the base class uses.
     */
    public static final int MSG_REQUEST_DATA = 0x1001;
    public static final int MSG_GET_CACHE_DATA = MSG_REQUEST_DATA + 1;
    public static final int MSG_CLEAR_DATA = MSG_REQUEST_DATA + 2;

    /**
     * Replaced whole on each MSG_GET_CACHE_DATA, so positions in this list decide which ids go
     * into which page.
     */
    public List<FeedSeeAgainModel> feedSeeAgainModelList = new ArrayList<>();

    /**
     * 每次请求条数
     */
    public int pageSize = 8;


    /**
     * Built in initParams; getRequestParams rewrites its videoIds entry before each request and
     * returns this same map.
     */
    public Map<String, Object> mRequestParams;

    /**
     * Joins with commas the ids from index (page - 1) * pageSize up to page * pageSize, capped at
     * the list size, so pages count from 1. With 20 records and pageSize 8, page 3 covers indexes
     * 16 to 19; page 4 starts at 24, past the end, the loop never runs and an empty string is
     * returned.
     */
    private String getRequestVideoIds() {
        StringBuilder buffer = new StringBuilder();
        int page = mDataRequest.getPageIndex();//页数

        if (feedSeeAgainModelList != null && feedSeeAgainModelList.size() > 0) {
            int endIndex = feedSeeAgainModelList.size() >= page * pageSize ? page * pageSize : feedSeeAgainModelList.size();
            int startIndex = (page - 1) * pageSize;
            for (int index = startIndex; index < endIndex; index++) {
                buffer.append(feedSeeAgainModelList.get(index).getVideoId());
                // Commas go only between ids, never after the last one.
                if (index < endIndex - 1) {
                    buffer.append(",");
                }
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "getRequestParams videoIds = " + buffer.toString());
        }
        return buffer.toString();
    }

    @Override
    public boolean feedSeeAgainHasNextPage() {
        // An empty id string means the stored records are used up, which ends paging.
        return !TextUtils.isEmpty(getRequestVideoIds());
    }

    @Override
    public void initParams() {
        // A non-positive configured size falls back to 8; with 0, every end index would be 0 and
        // no ids would ever be sent.
        pageSize = ConfigManager.getInstance().getInt("kg_feed_see_again_page_size", 8);
        if (pageSize <= 0) {
            pageSize = 8;
        }

        mRequestParams = new HashMap<String, Object>();
    }

    @Override
    public Map<String, Object> getRequestParams() {
        mRequestParams.put("videoIds", getRequestVideoIds());
        return mRequestParams;
    }

    @Override
    public boolean canPullRefresh() {
        // Pull-down refresh is off; reloading happens only through MSG_REQUEST_DATA.
        return false;
    }

    @Override
    public String getRequestUri() {
        return WebUrls.VideoApiPaths.videoInfos;
    }

    /**
     * 最新数据列表
     */
    @Override
    public List<CardDataItemForMain> parse(String response) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "parse isRefreshData = " + mIsRefresh);
        }
        List<CardDataItemForMain> mainPageDataList;
        // seeAgainMap lets the parser match returned items to stored records by video id; 31 is
        // the same page code that getClientShowPage returns as a string.
        mainPageDataList = CardFeedParser.parseFeedCardList(response, 31
                , getCategoryIdForStatistics(), seeAgainMap);
        /* 统计列表接口耗时 **/
        if (mainPageDataList != null && !mainPageDataList.isEmpty() && pageDataModel != null) {
            StatisticsReporter.getInstance().reportRequestDuration(pageDataModel
                    , mDataRequest != null ? mDataRequest.getRequestId() : null, System.currentTimeMillis() - requestStartTime);
        }
        // An empty reply while the adapter holds no cards sets fragmentNotAdd, so the next
        // loadData reloads instead of clearing.
        if ((mainPageDataList == null || mainPageDataList.isEmpty()) && mCardAdapter.getDataCount() == 0) {
            fragmentNotAdd = true;
        }
        StatisticsHelper.assignPositions(mainPageDataList, 31);
        return mainPageDataList;
    }

    @Override
    public void cancelRecommendTimer() {

    }

    @Override
    public void handleMessageImpl(Message msg) {

        // Works only once the list view exists; cards are reset and the adapter notified before
        // the records are read on the thread pool.
        if (msg.what == MSG_REQUEST_DATA) {
            if (mListView != null) {
                resetToInit();
                if (mCardAdapter != null) {
                    mCardAdapter.notifyDataSetChanged();
                }
                queryFeedSeeAgainAction();
            }
        } else if (msg.what == MSG_GET_CACHE_DATA) {
            feedSeeAgainModelList = (List<FeedSeeAgainModel>) msg.obj;
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "feedSeeAgainModelList = " + feedSeeAgainModelList.size());
            }
            if (feedSeeAgainModelList.isEmpty()) {
                mTips.showTip(Tips.TipType.SimpleTextTip
                        , getString(R.string.tip_no_data));
            } else {
                // The map is rebuilt from scratch each time; if a video id appears twice, the
                // later record in list order wins.
                if (this.seeAgainMap == null) {
                    this.seeAgainMap = new HashMap<String, Object>();
                }
                this.seeAgainMap.clear();
                for (FeedSeeAgainModel libraryModel : feedSeeAgainModelList) {
                    this.seeAgainMap.put(libraryModel.getVideoId(), libraryModel);
                }

                // A request is sent only when records exist; an empty list shows the no-data tip
                // instead.
                requestData();
            }
        } else if (msg.what == MSG_CLEAR_DATA) {

            // Records, map and cards are all emptied before the page is set inactive.
            if (feedSeeAgainModelList != null) {
                feedSeeAgainModelList.clear();
            }
            if (seeAgainMap != null) {
                seeAgainMap.clear();
            }
            if (mCardAdapter != null && mCardAdapter.getDataCount() > 0) {
                mCardAdapter.clearData();
                mCardAdapter.notifyDataSetChanged();
            }
            setActive(false);
        } else {
            super.handleMessageImpl(msg);
        }
    }


    @Override
    public boolean clickToPullDownRefresh(boolean needRefresh) {

        // Playback stops only when the playing index is above 2, then the list jumps to its first
        // item; returning false means no refresh was started.
        if (mCurrentPlayIndex > 2) {
            stopPlay(1);
        }
        resetListSelectionToFirst();
        return false;
    }

    @Override
    public String getClientShowPage() {
        return "31";
    }

    @Override
    public void onPullUpToLoadCacheData() {
    }

    @Override
    public boolean isPullModeBoth() {
        return false;
    }

    @Override
    public void onHandPullDownToRefresh() {
    }

    @Override
    public boolean isFeedSeeAgain() {
        return true;
    }

    @Override
    public boolean isFeedFirstRequest() {
        return false;
    }

    /**
     * 查询本地再看记录，删除超出上限的部分后交给界面处理
     */
    public class ModelTrimTask implements Runnable {

        @Override
        public void run() {
            try {
                // Entries are deleted from the end of the list that queryAll returns until at most
                // total remain. The default is 100, and non-positive values fall back to 100. With
                // 130 records, the last 30 are deleted one by one, both from storage and from the
                // list.
                List<FeedSeeAgainModel> modelList = FeedSeeAgainModel.queryAll();

                int total = ConfigManager.getInstance().getInt("kg_feed_see_again_total", 100);
                if (total <= 0) {
                    total = 100;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "delete before modelList = " + modelList.size() + " ,total = " + total);
                }
                while (modelList.size() > total) {
                    FeedSeeAgainModel model = modelList.get(modelList.size() - 1);
                    model.delete();
                    modelList.remove(modelList.size() - 1);
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "delete after modelList = " + modelList.size() + " ,total = " + total);
                }

                // The trimmed list goes back through the handler as MSG_GET_CACHE_DATA, so the map
                // and the request are built in handleMessageImpl rather than on this pool thread.
                Message msg = mWorkerHandler.obtainMessage();
                msg.what = MSG_GET_CACHE_DATA;
                msg.obj = modelList;
                msg.sendToTarget();
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "modelList.size() = " + modelList.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private void queryFeedSeeAgainAction() {
        // Moves the database query and trim off the calling thread.
        ThreadPools.getInstance().post(new ModelTrimTask());
    }


    /**
     * Event-bus handler; it only posts MSG_CLEAR_DATA, so the clearing itself runs in
     * handleMessageImpl.
     */
    @Subscribe
    public void onFeedSeeAgainDbClear(FeedSeeAgainDbClear clearDb) {

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " onFeedSeeAgainDbClear = " + clearDb);
        }
        mWorkerHandler.sendEmptyMessage(MSG_CLEAR_DATA);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Any pending request is dropped before a new one is posted 50 ms later, so rapid
        // visibility changes lead to one reload. Nothing happens before mIsCreated is set.
        if (mIsCreated && isVisibleToUser) {
            mWorkerHandler.removeMessages(MSG_REQUEST_DATA);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_REQUEST_DATA, 50);
        }
    }

    @Override
    public void loadData(boolean isFirstEnter) {

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "loadData fragmentNotAdd = " + fragmentNotAdd + " ,title = " + (pageDataModel == null ? " null" : pageDataModel.title));

        }

        DebugLog.i("IndexPager", "Activity 被回收了" + isFirstEnter);
        if (isFirstEnter) {
            DebugLog.i("IndexPager", "Activity 被回收了");
            DebugLog.i("IndexPager"
                    , "loadData fragmentNotAdd = " + fragmentNotAdd
                            + " ,title = " + (pageDataModel != null ? pageDataModel.title : " null") + " ,loadCacheCount = " + loadCacheCount);
        }

        // With fragmentNotAdd set, the page reloads; otherwise it is cleared. The flag is reset
        // either way, so another reload needs parse to set it again.
        if (fragmentNotAdd) {
            DebugLog.i("IndexPager", "Activity 被回收了" + isFirstEnter);
            mWorkerHandler.removeMessages(MSG_REQUEST_DATA);
            mWorkerHandler.sendEmptyMessageDelayed(MSG_REQUEST_DATA, 50);
        } else {
            DebugLog.i("IndexPager", "Activity 被回收了" + isFirstEnter);
            mWorkerHandler.sendEmptyMessage(MSG_CLEAR_DATA);
        }
        fragmentNotAdd = false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the start call in onResume.
        ClickTracker.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped on destroy; handleMessageImpl creates a new map if a later MSG_GET_CACHE_DATA
        // arrives.
        if (this.seeAgainMap != null) {
            this.seeAgainMap.clear();
            this.seeAgainMap = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ClickTracker.getInstance().start();
    }
}
