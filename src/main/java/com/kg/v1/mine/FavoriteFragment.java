/*
 * Shows a video list, favorites by default or another list when a TipInfo page bean supplies the
 * request path and delete action, as editable cards parsed from feed JSON. Batch deletion posts
 * the selected media ids, then broadcasts a FavoriteEvent or VideoUpDownEvent chosen by the bean's
 * level; the delete result may reload the list and reports visible height to the PageOperator.
 * While its view exists the fragment is subscribed to EventBus and, for comment, favorite and
 * up/down events, finds the card with the matching media id and adjusts its counters and relation
 * in place before refreshing the adapter.
 */
package com.kg.v1.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.pelteno.view.Tips;
import com.kg.v1.MainActivity;
import com.kg.v1.base.AbsEditableCardFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.VideoUpDownEvent;

import page.PageOperator;
import page.PageOperatorAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cards.CardFeedParser;

import event.FavoriteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.account.PlayerHelper;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;

import app.mine.MineNavigator;

import app.activity.TipInfo;

import app.api2.WebUrls;

import analytics.MapEventSender;
import analytics.SessionTracker;

public class FavoriteFragment extends AbsEditableCardFragment implements PageOperatorAware {
    public final String TAG = "FavoriteFragment";
    /**
     * When set, its title is the request path, its action text the delete path, its duration goes
     * to the parser and its level picks the event posted after deletion; when null the default
     * favorite endpoints are used and no event is posted.
     */
    public TipInfo mPageBean;
    /**
     * Receives cmd(7, height) after failed loads and delete results.
     */
    public PageOperator baseOp;

    @Override
    public Map<String, Object> getRequestParams() {
        return null;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    public String getRequestUri() {
        // The page bean title is used as the request path when present.
        return (mPageBean != null && mPageBean.getTitle() != null) ? mPageBean.getTitle() : WebUrls.VideoApiPaths.favoriteVideoList;
    }

    @Override
    public void onRequestJump() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("updateFragment", 0);
        getActivity().startActivity(intent);
    }

    @Override
    public int getTitle() {
        return R.string.kg_favorites;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    public boolean isCanLoadMore() {
        return true;
    }

    @Override
    public int getFromSource() {
        // Source code 7, also passed to MineNavigator.openHomepage in cmd.
        return 7;
    }

    @Override
    public List<CardDataItemForMain> parse(String content) {
        // The bean duration is forwarded to both parsing and position assignment; 0 when there is
        // no bean.
        List<CardDataItemForMain> datas = CardFeedParser.parseCardsSimple(content, mPageBean == null ? 0 : mPageBean.duration);
        StatisticsHelper.assignPositions(datas, mPageBean == null ? 0 : mPageBean.duration);
        return datas;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        SkinManager.getInstance().applySkin(mView, true);
        View view = mView.findViewById(R.id.main_title_area);
        view.setVisibility(View.GONE);
        // Registration here pairs with unregister in onDestroyView, so events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
        return mView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public Tips.TipType getTipType() {
        // The no-data tip pointing home appears only when a page bean is set; otherwise no tip
        // type is given.
        return mPageBean != null ? Tips.TipType.NodataTip_toHome : null;
    }

    @Override
    public void onRequestFail(boolean isLoadMore) {
        super.onRequestFail(isLoadMore);
        // An empty list after a failed load reports height 0 to the operator.
        if (mCardAdapter.isEmpty() && baseOp != null) {
            baseOp.cmd(7, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsReporter.getInstance().reportNativePagesShow(3);
        MapEventSender.onPageStart("favorite");
        SessionTracker.onPageStart("favorite");
    }

    @Override
    public void onPause() {
        super.onPause();
        MapEventSender.onPageEnd("favorite");
        SessionTracker.onPageEnd("favorite");
    }

    @Override
    public View createHeaderView() {
        View headView = new View(getContext());
        // Width -1 is MATCH_PARENT; the header is an 8dp spacer above the list.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, UIUtils.dipToPx(getContext(), 8));
        headView.setLayoutParams(params);
        return headView;
    }

    @Override
    public void cmd(int cmd, Object... values) {
        super.cmd(cmd, values);
        // Command 4 opens the homepage with source 7 after the base handling.
        if (cmd == 4) {
            MineNavigator.openHomepage(getContext(), 7);
        }
    }

    @Override
    public void executeDelete(List<CardDataItemForMain> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The list feeds the events, while the map keys ids with empty values as request
        // parameters; a duplicate id collapses in the map but stays twice in the list.
        List videoIds = new ArrayList(list.size());
        HashMap<String, String> requestParams = new HashMap<>(list.size());
        for (CardDataItemForMain item : list) {
            // Cards without a media item are skipped, so they are neither deleted nor broadcast.
            if (item.getMediaItem() != null) {
                videoIds.add(item.getMediaItem().getMediaId());
                requestParams.put(item.getMediaItem().getMediaId(), "");
            }
        }
        DeleteResultCallback callback = new DeleteResultCallback();
        // The events below are posted right after the request is queued, without waiting for its
        // result.
        PlayerHelper.postPlayList(mPageBean == null ? WebUrls.V1ApiPaths.favoriteVideoDeleteBatch : mPageBean.getActionText(), requestParams, callback);
        if (mPageBean == null) {
            return;
        }
        // Level 0 broadcasts an unfavorite, level 1 a cancel-up (op -1); any other level posts
        // nothing.
        if (mPageBean.getLevel() == 0) {
            EventBus.getDefault().post(new FavoriteEvent(false, videoIds));
        } else if (mPageBean.getLevel() == 1) {
            EventBus.getDefault().post(new VideoUpDownEvent(videoIds, -1));
        }
    }

    private void dealWithOperationResult(String result) {
        DebugLog.d(TAG, "result = " + result);
        // The callback may arrive after the fragment is detached, so nothing is touched then.
        if (!isAdded()) {
            return;
        }

        // Reloads only when the result flag is set and fewer than 8 cards remain, e.g. 7 cards
        // left after deleting.
        if (CardFeedParser.isFlagEnabled(result) && mCardAdapter != null && mCardAdapter.getCount() < 8) {
            reloadData();
        }
        if (baseOp != null) {
            // Visible height is reported after both success and failure, since the failure path
            // passes null here too.
            baseOp.cmd(7, getVisibleHeight());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(final CommentEvent event) {
        if (!isAdded()) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }

        boolean isAdd = event.isAdd();
        String videoId = event.getVideoId();
        // An event without a video id but with a new comment bean is treated as an added comment
        // on that bean's video.
        if (TextUtils.isEmpty(videoId) && event.getNewCommentBean() != null) {
            videoId = event.getNewCommentBean().getVideoId();
            isAdd = true;
        }

        if (!TextUtils.isEmpty(videoId)) {
            List<CardDataItemForMain> list = mCardAdapter.getDataList();
            CardDataItemForMain forSearch = new CardDataItemForMain(CardType.Friends_Music_Item);
            final BbMediaItem bbMediaItem = new BbMediaItem();
            bbMediaItem.setMediaId(videoId);
            forSearch.setMediaItem(bbMediaItem);
            // Lookup is by media id through the Merger; getId assumes each listed card has a media
            // item.
            CardDataItemForMain searched = CollectionUtil.search(list, forSearch, new CollectionUtil.Merger<CardDataItemForMain, Object>() {
                @Override
                public Object getId(CardDataItemForMain bean) {
                    return bean.getMediaItem().getMediaId();
                }
            });
            if (searched != null && searched.getMediaItem() != null && searched.getMediaItem().getBbMediaStat() != null) {
                BbMediaStat bbMediaStat = searched.getMediaItem().getBbMediaStat();
                // When the event's media hash equals this card's media item hash the counter is
                // left as is, but the adapter is still refreshed.
                if (event.getMediaHashCode() != searched.getMediaItem().hashCode()) {
                    int count = 0;
                    try {
                        // Unparsable or negative stored counts start from 0; example: "3" with add
                        // gives "4", "abc" with remove gives -1, written as "0".
                        count = Math.max(Integer.parseInt(bbMediaStat.getCommentNum()), 0);
                    } catch (Exception e) {
                    }
                    count = isAdd ? ++count : --count;
                    bbMediaStat.setCommentNum(String.valueOf(count >= 0 ? count : 0));
                }
                if (mCardAdapter != null) {
                    mCardAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (!TextUtils.isEmpty(event.getVideoId())) {
            updateFavoriteView(event.isFavorite(), event.getVideoId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        if (!isAdded()) {
            return;
        }
        // Events with source 2, 3 or 4 are ignored.
        if (event.source == 2 ||
                event.source == 4 ||
                event.source == 3) {
            return;
        }
        // A single video id takes precedence over the id list; every id in the list gets the same
        // op.
        if (!TextUtils.isEmpty(event.getVideoId())) {
            updateVideoUpDownView(event.getVideoId(), event.getOp());
        } else if (event.getVideoIds() != null && !event.getVideoIds().isEmpty()) {
            int op = event.getOp();
            for (String videoId : event.getVideoIds()) {
                updateVideoUpDownView(videoId, op);
            }
        }
    }

    private void updateVideoUpDownView(String videoId, int op) {
        if (mCardAdapter == null) {
            return;
        } else {
            List<CardDataItemForMain> list = mCardAdapter.getDataList();
            CardDataItemForMain forSearch = new CardDataItemForMain(CardType.Friends_Music_Item);
            final BbMediaItem bbMediaItem = new BbMediaItem();
            bbMediaItem.setMediaId(videoId);
            forSearch.setMediaItem(bbMediaItem);
            CardDataItemForMain searched = CollectionUtil.search(list, forSearch, new CollectionUtil.Merger<CardDataItemForMain, Object>() {
                @Override
                public Object getId(CardDataItemForMain bean) {
                    return bean.getMediaItem().getMediaId();
                }
            });
            // Both relation and stat are required; a card missing either is left unchanged.
            if (searched == null || searched.getMediaItem() == null || searched.getMediaItem().getBbMediaRelation() == null || searched.getMediaItem().getBbMediaStat() == null) {
                return;
            }
            BbMediaItem bbMediaItem1 = searched.getMediaItem();
            BbMediaStat bbMediaStat = bbMediaItem1.getBbMediaStat();
            BbMediaRelation bbMediaRelation = bbMediaItem1.getBbMediaRelation();
            // op: 1 up, -1 cancel up, 2 down, -2 cancel down
            if (op == 1) {
                // Relation value 2 marks a down vote; switching to up first lowers the down count
                // without clamping. Example: up 5, down 2, relation 2, op 1 gives down 1, up 6,
                // relation 1.
                if (bbMediaRelation.getHaveLikeOrUnLike() == 2) {
                    String downNum = bbMediaStat.getDownNum();
                    try {
                        bbMediaStat.setDownNum(String.valueOf(Integer.parseInt(downNum) - 1));
                    } catch (Exception e) {
                    }
                }
                bbMediaRelation.setHaveLikeOrUnLike(1);
                String upNum = bbMediaStat.getUpNum();
                try {
                    upNum = String.valueOf(Integer.parseInt(upNum) + 1);
                    bbMediaItem1.getBbMediaStat().setUpNum(upNum);
                } catch (Exception e) {
                }
            } else if (op == -1) {
                // Cancel-up clears the relation and lowers the up count clamped at 0, whatever the
                // previous relation was.
                bbMediaRelation.setHaveLikeOrUnLike(0);
                String upNum = bbMediaStat.getUpNum();
                try {
                    int count = Integer.parseInt(upNum);
                    count -= 1;
                    count = count >= 0 ? count : 0;
                    bbMediaStat.setUpNum(String.valueOf(count));
                } catch (Exception e) {
                }
            } else if (op == 2) {
                // Mirror of op 1: a previous up vote (relation 1) lowers the up count, clamped at
                // 0, before the down count is raised.
                if (bbMediaRelation.getHaveLikeOrUnLike() == 1) {
                    String upNum = bbMediaStat.getUpNum();
                    try {
                        int count = Integer.parseInt(upNum);
                        count -= 1;
                        count = count >= 0 ? count : 0;
                        bbMediaStat.setUpNum(String.valueOf(count));
                    } catch (Exception e) {
                    }
                }
                bbMediaRelation.setHaveLikeOrUnLike(2);
                String downNum = bbMediaStat.getDownNum();
                try {
                    downNum = String.valueOf(Integer.parseInt(downNum) + 1);
                    bbMediaItem1.getBbMediaStat().setDownNum(downNum);
                } catch (Exception e) {
                }
            } else if (op == -2) {
                // Cancel-down clears the relation and lowers the down count clamped at 0.
                bbMediaRelation.setHaveLikeOrUnLike(0);
                String downNum = bbMediaStat.getDownNum();
                try {
                    int count = Integer.parseInt(downNum);
                    count -= 1;
                    count = count >= 0 ? count : 0;
                    bbMediaStat.setDownNum(String.valueOf(count));
                } catch (Exception e) {
                }
            } else {
                // An unknown op returns before the adapter refresh.
                return;
            }
            if (mCardAdapter != null) {
                mCardAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateFavoriteView(boolean isFavorite, String videoId) {
        if (mCardAdapter == null) {
            return;
        } else {
            List<CardDataItemForMain> list = mCardAdapter.getDataList();
            CardDataItemForMain forSearch = new CardDataItemForMain(CardType.Friends_Music_Item);
            final BbMediaItem bbMediaItem = new BbMediaItem();
            bbMediaItem.setMediaId(videoId);
            forSearch.setMediaItem(bbMediaItem);
            CardDataItemForMain searched = CollectionUtil.search(list, forSearch, new CollectionUtil.Merger<CardDataItemForMain, Object>() {
                @Override
                public Object getId(CardDataItemForMain bean) {
                    return bean.getMediaItem().getMediaId();
                }
            });
            if (searched == null || searched.getMediaItem() == null) {
                return;
            }
            BbMediaItem bbMediaItem1 = searched.getMediaItem();
            BbMediaStat bbMediaStat = bbMediaItem1.getBbMediaStat();
            BbMediaRelation bbMediaRelation = bbMediaItem1.getBbMediaRelation();
            if (bbMediaStat != null) {
                // The favorite count is not clamped: "0" with a removal becomes "-1", and an
                // unparsable value counts from 0.
                int count = 0;
                try {
                    count = Integer.parseInt(bbMediaStat.getFavoriteNum());
                } catch (Exception e) {
                }
                count = isFavorite ? ++count : --count;
                bbMediaStat.setFavoriteNum(String.valueOf(count));
            }
            if (bbMediaRelation != null) {
                // This method does not call notifyDataSetChanged, so the new values show on the
                // next redraw.
                bbMediaRelation.setFavorite(isFavorite);
            }
        }
    }

    @Override
    public void setBaseOp(PageOperator baseOp) {
        this.baseOp = baseOp;
    }

    public void setFavoriteBean(TipInfo pageBean) {
        this.mPageBean = pageBean;
    }

    public class DeleteResultCallback extends StringCallback {
        @Override
        public void onSuccess(NetResponse<String> response) {
            // Both outcomes go through dealWithOperationResult, so reload and height reporting
            // happen either way.
            dealWithOperationResult(response.getBody());
        }

        @Override
        public void onFailure(NetException exception) {
            dealWithOperationResult(null);
        }
    }
}
