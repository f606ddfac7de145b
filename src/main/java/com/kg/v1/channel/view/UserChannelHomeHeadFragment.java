/*
 * Shows up to three channel cards in a horizontal list and works out a pixel height that the head
 * view gives its pager for this page. Data is requested once the activity is created. parse cuts
 * the result to three items and flags the last one. onLoadDataComplete then posts an event and
 * starts client-show counting after the list lays out. measurePageHeight uses the view width and
 * the card titles, so it only gives a usable result after layout and after parse has filled
 * mDataList.
 */
package com.kg.v1.channel.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import annotation.Nullable;

import cardbase.CardEventListener;
import app.card.click.CardAdapter;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import channelpage.ChannelHomeHost;
import app.home.feed.CardViewFactory;
import app.statistics.StatisticsReporter;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.DislikeEvent;
import com.kg.v1.eventbus.UserChannelHomeHeadDataEvent;
import com.kg.v1.index.base.BasePageFragmentV3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.system.TextStringUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class UserChannelHomeHeadFragment extends BasePageFragmentV3 implements CardEventListener<CardDataItemForMain, CardViewData> {

  /**
   * Pixels per dp. It stays 1 until initViews replaces it, so any measurement made before then
   * treats one dp as one pixel.
   */
  public int DP = 1;

  /**
   * Items from the latest parse, at most three. Until the first parse it is null, and
   * measurePageHeight returns -1.
   */
  public List<CardDataItemForMain> mDataList;

  public UserChannelHomeHeadFragment() {
  }

  @Override public int getLayoutResId() {
    return R.layout.user_channle_home_list_view;
  }

  @Override public void initParams() {
    if (mRequestParams == null) {
      mRequestParams = new HashMap<>();
    }
  }

  @Override public RecyclerView.LayoutManager getLayoutManager() {
    return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
  }

  @Override public CardEventListener getCardEventListener() {
    return new CardItemClickHandler(getActivity());
  }

  @Override
  public CardAdapter getCardRecyclerViewAdapter() {
    // The listener is created only once. The adapter is rebuilt on every call and replaces
    // mCardAdapter, which measurePageHeight later notifies.
    if (mEventListener == null) {
      mEventListener = getCardEventListener();
    }
    mCardAdapter = new CardAdapter(getContext(), mEventListener, CardViewFactory.getInstance());
    return mCardAdapter;
  }

  @Override public void initViews(View container) {
    // Set before super.initViews so DP is already correct during any setup that runs inside it.
    DP = CommonUtils.dipToPx(getActivity(), 1);
    super.initViews(container);
  }

  /**
   * 获取目标Fragment父类
   */
  @Override public Fragment getAttachFragment(){
    // Returns null until the adapter has been created, because the listener is made lazily there.
    if (mEventListener != null) {
      return mEventListener.getAttachFragment();
    }
    return null;
  }

  @Override public void onItemClick(CardDataItemForMain cardData, CardViewData itemData) {
  }

  @Override public void dislikeEvent(DislikeEvent dislikeEvent) {
    //不处理
  }

  /**
   * Counts how many lines s wraps to at width w pixels, using a fresh Paint sized to textSize
   * pixels.
   */
  private int getTextViewLines(String s, int w, int textSize) {
    Paint p = new Paint();
    p.setTextSize(textSize);
    return TextStringUtils.splitWordsIntoStringsThatFit(s, w, p).size();
  }

  /**
   * Height is the video area (w / 1.77) plus dnw dp plus 4dp. Example with width 1080 and DP 3:
   * normalWidth = (1080-66)/3 = 338 and w = 314, so the video area is about 177.4. With
   * single-line titles the result is 177.4+96+12 → 285. If any title wraps, dnw becomes 48 and the
   * result is 333.
   */
  public int measurePageHeight() {
    if (mDataList == null || mDataList.isEmpty()) {
      return -1;
    }
    //计算卡片高度（文字、视频区、dnw）
    int dnw = 32;
    int totalWidth = getView().getMeasuredWidth();
    int normalWidth = (totalWidth - DP * 22) / 3;
    int w = normalWidth - DP * 8; //视频区宽度
    for (int i=0; i<mDataList.size(); i++) {
      CardDataItemForMain cardDataItemForMain = mDataList.get(i);
      BbMediaItem mediaItem = cardDataItemForMain.getMediaItem();
      // The subheading is preferred, and the title is used only when the subheading is empty.
      String title = mediaItem.getBbMediaBasic().getSubheading();
      if(TextUtils.isEmpty(title)) {
        title = mediaItem.getBbMediaBasic().getTitle();
      }
      int totalLine = getTextViewLines(title, w, getResources().getDimensionPixelSize(R.dimen.text_size_12));
      // The first title that wraps adds a single 16dp line and ends the scan, so more wraps add
      // nothing further.
      if (totalLine > 1) {
        dnw += 16;
        break;
      }
    }
    mCardAdapter.notifyDataSetChanged();
    float videoPlayerViewHeight = w / 1.77f;
    return (int) (videoPlayerViewHeight + DP * dnw + 4 * DP);
  }

  @Override public void onLoadDataComplete() {
    super.onLoadDataComplete();
    // Client-show counting is posted to the list so it runs after the new items have been laid
    // out.
    EventBus.getDefault().post(new UserChannelHomeHeadDataEvent());
    mListView.post(new Runnable() {
      @Override public void run() {
        startCalculateClientShow();
      }
    });
  }

  /**
   * The list is fixed at three items, so pull-to-refresh and paging are both turned off.
   */
  @Override public boolean canPullRefresh() {
    return false;
  }

  @Override public boolean canLoadMore() {
    return false;
  }

  /**
   * Looks up the recycler and tips views by id under the given root view.
   */
  public static class FragmentViews {
    public RecyclerView recyclerView;
    public Tips tips;

    public FragmentViews(View view) {
      recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
      tips = (Tips) view.findViewById(R.id.layout_tips);
    }
  }

  @Override public int getFromSource() {
    return 83;
  }

  /**
   * Parses the parent ChannelHomeHost's static source as an int. Returns -1 if the parent is not a
   * ChannelHomeHost or the source is empty or not numeric.
   */
  @Override public int getStaticFromSource() {
    String source = "";
    if (getParentFragment() instanceof ChannelHomeHost) {
      source = ((ChannelHomeHost) getParentFragment()).getStaticSource();
    }
    int _source = -1;
    if (!TextUtils.isEmpty(source) && StringUtils.isNumber(source)) {
      _source = Integer.valueOf(source);
    }
    return _source;
  }

  @Override public boolean isNeedClientShow() {
    return true;
  }

  @Override public String getClientShowPage() {
    return String.valueOf(getFromSource());
  }

  @Override public List<CardDataItemForMain> parse(String result) {
    // A null parse result becomes an empty list so the loop below never sees null. Five parsed
    // items, for example, become the first three, and the third is flagged lastItem.
    mDataList = super.parse(result);
    if (mDataList == null) {
      mDataList = new ArrayList<>();
    }

    if (mDataList != null && mDataList.size() > 3) {
      // subList returns a view backed by the parsed list, not a copy.
      mDataList = mDataList.subList(0, 3);
    }

    for (int i=0; i<mDataList.size(); i++) {
      mDataList.get(i).setPageDataModel(pageDataModel);
      if (i == mDataList.size() - 1) {
        mDataList.get(i).lastItem = true;
      }
    }
    return mDataList;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    requestData();
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // mIsVisibleToUser is checked after super has updated it. bf_id is added only when it is
    // non-empty, and the source is sent as 83, the same value getFromSource returns.
    if (pageDataModel != null && mIsVisibleToUser) {
      Map<String, String> params = new HashMap<>();
      params.put("topicId", String.valueOf(pageDataModel != null ? pageDataModel.topicId : -1));
      if (!TextUtils.isEmpty(pageDataModel.getBfId())) {
        params.put("bf_id", String.valueOf(pageDataModel != null ? pageDataModel.getBfId() : -1));
      }
      params.put("source", String.valueOf(83));
      StatisticsReporter.sendStatistic("bodan_area_show", params);
    }
  }
}
