/*
 * Channel home header that shows a media item's summary, weekly value and star rating above a tab
 * strip and ViewPager of channel pages. bindTabs must be called before the scroll posted by the
 * constructor runs, since scrollHeader moves headContainer, and before showPages or showEmptyState
 * use the pager. The presenter fills the header through showMediaItem, showPages and
 * showEmptyState. currentPosition and positionCache are static, so every instance shares them. The
 * cache remembers the last selected tab for each topic id so showPages can restore it.
 */
package com.kg.v1.channel.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pager.ChannelPagerAdapter;
import app.userhome2.BaseHomeFragment;
import app.userhome2.SafeMessageHandler;

import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.ratingstar.RatingStarView;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import com.kg.v1.channel.UserChannelHomeContract;
import com.kg.v1.channel.UserChannelHomePresenter;
import com.kg.v1.eventbus.UserChannelScrollEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class UserChannelHomeHeadView extends RelativeLayout implements UserChannelHomeContract.UserChannelHomeCardView,
    View.OnClickListener {

  public ChannelPagerAdapter pagerAdapter;
  public UserChannelHomePresenter presenter;
  public BbMediaItem mediaItem;
  /**
   * scrollY is the header's current y after clamping, and minY is the lowest y it may reach. A tab
   * click posts a scroll event only when the two are equal, that is, when the header is pinned.
   */
  public float scrollY;
  public float minY;
  public int dp = 1;
  public LinearLayout headContainer;
  public PagerSlidingTabStrip tabStrip;
  public ViewPager viewPager;
  /**
   * True when showPages kept at least one page model.
   */
  public boolean visible = true;
  public HeadViewHolder headHolder;
  public View rootView;
  /**
   * Shared by all instances and reset to 0 by each constructor.
   */
  public static int currentPosition = 0;
  /**
   * Maps topic id to the last selected tab. It holds up to 200 entries and evicts the least
   * recently accessed one.
   */
  public static LRUCache<String, Integer> positionCache = new LRUCache<>(200);

  public UserChannelHomeHeadView(BaseHomeFragment fragment, UserChannelHomePresenter presenter) {
    super(fragment.getContext());
    currentPosition = 0;
    dp = CommonUtils.dipToPx(getContext(), 1);
    this.presenter = presenter;
    View headView = View.inflate(getContext(), R.layout.bb_user_channel_home_head_view, null);
    addView(headView);
    rootView = headView;
    headHolder = new HeadViewHolder(headView);
    headHolder.expandButton.setSelected(false);
    headHolder.expandButton.setOnClickListener(this);
    headHolder.bvalueLayout.setOnClickListener(this);

    pagerAdapter  = new ChannelPagerAdapter(fragment.getFragmentManager());
    // Posted so the placeholder has been laid out before the header is positioned from its y.
    post(() -> scrollHeader(0, 0, 0));
  }

  public static int setCurrentPosition(int position){
    return currentPosition = position;
  }

  public static int getCurrentPosition() {
    return currentPosition;
  }

  public static LRUCache getPositionCache() {
    return positionCache;
  }

  /**
   * Selected means expanded, which shows five description lines and the collapse label. Unselected
   * shows one line. After relayout the header is placed again because the description height moves
   * the placeholder.
   */
  private void toggleExpand() {
    headHolder.expandButton.setSelected(!headHolder.expandButton.isSelected());
    headHolder.expandButton.setText(getContext()
        .getString(headHolder.expandButton.isSelected() ? R.string.bb_user_channel_home_head_collapse: R
            .string.bb_user_channel_home_head_expand));
    if (headHolder.expandButton.isSelected()) {
      headHolder.descriptionText.setMaxLines(5);
    } else {
      headHolder.descriptionText.setMaxLines(1);
    }
    headHolder.descriptionText.post(new Runnable() {
      @Override public void run() {
        presenter.exitEditMode();
        scrollHeader(0, 0, 0);
      }
    });
  }

  @Override public void updatePage(int position, PageDataModel pageDataModel) {
  }

  /**
   * If the current page is a card fragment, its measured height is applied to the pager. The
   * placeholder becomes tab strip height plus that height so the space under the header matches. A
   * -1 height returns early, and then edit mode is not exited.
   */
  @Override public void showEmptyState() {
    Fragment fragment = pagerAdapter.getFragment(currentPosition);
    if (fragment != null && fragment instanceof UserChannelHomeHeadFragment) { //如果是卡片,计算高度
      UserChannelHomeHeadFragment headFragment  = (UserChannelHomeHeadFragment) fragment;
      int height = headFragment.measurePageHeight();
      if (height < 0) {
        return;
      }
      //修改ViewPager高度
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
      params.height = height;
      viewPager.setLayoutParams(params);

      //修改PlaceHolder的高度
      RelativeLayout.LayoutParams placeHolderParams = (RelativeLayout.LayoutParams) headHolder.placeHolder.getLayoutParams();
      placeHolderParams.height = tabStrip.getHeight() + height;
      headHolder.placeHolder.setLayoutParams(placeHolderParams);
    }
    viewPager.post(new Runnable() {
      @Override public void run() {
        presenter.exitEditMode();
      }
    });
  }

  /**
   * An access-ordered LinkedHashMap that evicts the eldest entry once size exceeds capacity. For
   * 200 the initial capacity is ceil(200/0.75)+1 = 268, so the map is never resized before
   * eviction starts. Each method is synchronized.
   */
  public static class LRUCache<K, V> {
    public LinkedHashMap<K, V> map;
    public final int capacity;
    public final float loadFactor = 0.75f;
    public LRUCache(final int capacity) {
      this.capacity = capacity;
      int mapCapacity = (int) Math.ceil(capacity / loadFactor) + 1;
      map = new LinkedHashMap<K, V>(mapCapacity, loadFactor, true){
        @Override public boolean removeEldestEntry(Map.Entry<K, V> eldest){
          return size() > capacity;
        }
      };
    }

    public synchronized void remove(K key) {
      map.remove(key);
    }

    public synchronized void put(K key, V value) {
      map.put(key, value);
    }

    public synchronized V get(K key) {
      return map.get(key);
    }
  }

  public int getStickTopHeight(){
    return headHolder.placeHolder.getHeight() - 4*dp;
  }

  public boolean isContentVisible() {
    return visible;
  }

  /**
   * Only the expand button and the value layout register this listener. Any click other than
   * expand goes to the presenter, with the context cast to Activity, and only while its owner is
   * alive.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.tv_expand_btn) {
      toggleExpand();
      return;
    }
    if (SafeMessageHandler.isOwnerAlive(getContext())) {
      presenter.handleItemLongClick((Activity) getContext(), v, mediaItem);
    }
  }

  public void bindTabs(LinearLayout headContainer, PagerSlidingTabStrip tabStrip, ViewPager viewPager) {
    this.headContainer = headContainer;
    this.tabStrip = tabStrip;
    this.viewPager = viewPager;
    viewPager.setAdapter(pagerAdapter);
    SkinManager.with(this.tabStrip).addViewAttrs("background",
        R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
    this.tabStrip.setViewPager(this.viewPager);
    this.tabStrip.getTabsContainer().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    this.tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 15));
    this.tabStrip.setTypeface((Typeface) null, Typeface.NORMAL);
    this.tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
    this.tabStrip.setShouldExpand(false);
    this.tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Uses mediaItem's topic id, so showMediaItem must have run before a page is selected.
      @Override public void onPageSelected(int position) {
        UserChannelHomeHeadView.this.setCurrentPosition(position);
        showEmptyState();
        getPositionCache().put(mediaItem.getTopicId(), position);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
    this.tabStrip.setTabClickListener(view -> {
      if (scrollY == minY) {
        EventBus.getDefault().post(new UserChannelScrollEvent());
      }
    });

    // A second listener that keeps currentPosition in step with the pager itself.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {
        setCurrentPosition(position);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
  }

  public boolean isPagerVisible() {
    return viewPager != null && viewPager.getVisibility() == View.VISIBLE;
  }

  /**
   * Null is ignored. The summary is limited to 50 characters, the weekly value gets two decimals
   * or "0" when there are no stats, and the rating is never below 1. The value layout is shown
   * only while editing.
   */
  @Override public void showMediaItem(BbMediaItem mediaItem) {
    if (mediaItem == null) {
      return;
    }
    this.mediaItem = mediaItem;
    BbMediaBasic bbMediaBasic = mediaItem.getBbMediaBasic();
    headHolder.descriptionText.setText(StringUtils.limitMaxLength(getContext(), bbMediaBasic.getSummary(), 50));
    headHolder.bvalueText.setText(getContext()
        .getString(R.string.kg_user_channel_home_bvalue, mediaItem.getBbMediaStat() != null ? StringUtils.decimalFormat(2, mediaItem.getBbMediaStat().getBoValueWeek()) : "0"));
    headHolder.bvalueLayout.setVisibility(presenter.isEditing() ? VISIBLE : GONE);
    headHolder.ratingStar.setRating(Math.max(1, bbMediaBasic.getLevelTag()));
    updateEllipsisPadding(headHolder.descriptionText);

  }

  /**
   * True when the last laid-out line has ellipsized characters. It is false before layout, when
   * getLayout is null.
   */
  private boolean hasEllipsis(TextView textView) {
    Layout layout = textView.getLayout();
    if (layout != null) {
      int lines = layout.getLineCount();
      if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Posted so the text has a layout. 40dp of right padding leaves room for the visible expand
   * button, otherwise 16dp is used.
   */
  private void updateEllipsisPadding(TextView textView) {
    textView.post(() -> {
      if (hasEllipsis(textView)) {
        textView.setPadding(0,0,dp * 40, 0);
        headHolder.expandButton.setVisibility(VISIBLE);
      } else {
        headHolder.expandButton.setVisibility(GONE);
        textView.setPadding(0,0,dp * 16, 0);
      }
    });
  }

  /**
   * Keeps only models whose mode is not 0. Each is copied through a Parcel so that setting the
   * source to "274" does not change the caller's models. With no models left, the pager, tabs and
   * placeholder are hidden.
   */
  @Override public void showPages(List<PageDataModel> pageDataModels, BbMediaItem currentItem) {
    List<PageDataModel> result = new ArrayList<>();
    if (pageDataModels != null) {
      for (int i=0; i<pageDataModels.size(); i++) {
        PageDataModel pageDataModel = pageDataModels.get(i);
        if (pageDataModel.mode != 0) {
          PageDataModel copyPageDataModel = (PageDataModel) copyParcelable(pageDataModels.get(i));
          copyPageDataModel.setFromSource("274");
          result.add(copyPageDataModel);
        }

      }
    }

    visible = !result.isEmpty() ? true : false;
    viewPager.setVisibility(visible ? VISIBLE : GONE);

    tabStrip.setVisibility(visible ? VISIBLE : GONE);
    headHolder.placeHolder.setVisibility(visible ? VISIBLE : GONE);
    pagerAdapter.setData(result);
    tabStrip.setViewPager(viewPager);
    Integer position = 0;
    if (currentItem != null) {
      // get returns null when the topic has no cached tab, and then the pager position is left
      // unchanged. With no currentItem the position starts at 0.
      position = positionCache.get(currentItem.getTopicId());
    }

    if (position != null) {
      viewPager.setCurrentItem(position, false);
    }

    if (presenter != null) {
      presenter.exitEditMode();
    }

    post(() -> scrollHeader(0, 0, 0));
  }

  /**
   * Header y is the placeholder y plus 45dp minus scrollY, and it is clamped to minY = y - 5dp.
   * Example with dp 3, placeholder y 600 and y 100: minY is 85. A scrollY of 200 gives 535. A
   * scrollY of 700 gives 35, which is clamped to 85.
   */
  public void scrollHeader(float y, int scrollY, int oldScrollY) {
    DebugLog.e("onScroll", "onScroll" + scrollY);
    minY = y - 5*dp;
    this.scrollY = headHolder.placeHolder.getY() + 45*dp - scrollY;
    if (this.scrollY < minY) {
      this.scrollY = minY;
    }
    headContainer.setY(this.scrollY);
  }

  public class HeadViewHolder {

    public TextView descriptionText;
    public TextView expandButton;
    public ImageView bvalueIcon;
    public TextView bvalueText;
    public TextView starIndexText;
    public RatingStarView ratingStar;
    public ImageView arrowIcon;
    public LinearLayout bvalueLayout;
    public ImageView bvalueHelpIcon;
    public View topLine;
    public FrameLayout placeHolder;

    public HeadViewHolder(View view) {
      descriptionText = (TextView) view.findViewById(R.id.bb_user_channel_description_txt);
      expandButton = (TextView) view.findViewById(R.id.tv_expand_btn);
      bvalueIcon = (ImageView) view.findViewById(R.id.bb_user_channel_bvalue_iv);
      bvalueText = (TextView) view.findViewById(R.id.bb_user_channel_bvalue_txt);
      starIndexText = (TextView) view.findViewById(R.id.bb_user_channel_star_index_txt);
      ratingStar = (RatingStarView) view.findViewById(R.id.bb_user_channel_ratingstar_view);
      arrowIcon = (ImageView) view.findViewById(R.id.bb_user_channel_right_arrow_icon);
      bvalueHelpIcon = (ImageView) view.findViewById(R.id.bb_user_channel_bvalue_help_iv);
      bvalueLayout = (LinearLayout) view.findViewById(R.id.bb_user_channel_bvalue_layout);
      topLine = view.findViewById(R.id.friend_top_line);
      placeHolder = (FrameLayout) view.findViewById(R.id.layout_place_holder);
    }
  }

  /**
   * Writes data into a pooled Parcel, rewinds it and reads a new object back using data's class
   * loader. The parcel is recycled in finally.
   */
  public Object copyParcelable(Parcelable data) {
    Parcel parcel = null;
    try {
      parcel = Parcel.obtain();
      parcel.writeParcelable(data, 0);
      parcel.setDataPosition(0);
      return parcel.readParcelable(data.getClass().getClassLoader());
    } finally {
      parcel.recycle();
    }
  }
}
