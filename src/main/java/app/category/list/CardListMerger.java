/*
 * Lays a freshly loaded page of category videos onto the end of the list a CategoryCardAdapter
 * already shows, then caches the result per category. mergeCardData first tops up the last shown
 * row: 3 media for CategoryVideo21 and CategoryVideo12 rows, 5 for CategoryVideo14, and 6 cells
 * for a trailing block of CategoryVideo grid cells. It then packs the remaining cards into new
 * rows whose type depends on the previous row, on whether a grid block was just added and, through
 * shouldSkipRow, on the first video's size. The built page goes to the parent fragment, and the
 * adapter's list is then stored in CardListCache.
 */
package app.category.list;

import android.util.Log;

import app.card.VideoCardStyle21View;
import app.card.click.CardAdapter;
import app.cardlist.BaseCardListFragment;
import app.category.adapter.CategoryCardAdapter;
import app.follow.CardViewFinder;
import app.home.feed.CardItemView;
import app.layout.util.NewsUtils;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.card.CardDataItem;
import com.pelteno.recyclerview.LRecyclerView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.index.category.CategoryItemBean;
import com.kg.v1.index.category.CategoryVideoListPresent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CardListMerger {

    public static final CardListMerger INSTANCE = new CardListMerger();


    /**
     * Fills defaulted arguments whatever was passed: mask bit 2 gives null for mDataPresent, bit 4
     * gives null for mAdapter and bit 16 gives null for mCardPullView, and other bits change
     * nothing. For example, mask 6 calls mergeCardData with a null adapter, so nothing is merged.
     */
    public static /* synthetic */ void mergeCardData$default(CardListMerger merger, CategoryChildFragment2 parentFragment, SimpleListDataPresent mDataPresent, CardAdapter mAdapter, BaseCardListFragment.ListPage pData, LRecyclerView mCardPullView, boolean needAppendData, String categoryId, int mask, Object marker) {
        if ((mask & 2) != 0) {
            mDataPresent = (SimpleListDataPresent) null;
        }

        if ((mask & 4) != 0) {
            mAdapter = (CardAdapter) null;
        }

        if ((mask & 16) != 0) {
            mCardPullView = (LRecyclerView) null;
        }

        merger.mergeCardData(parentFragment, mDataPresent, mAdapter, pData, mCardPullView, needAppendData, categoryId);
    }


    /**
     * Does nothing unless mAdapter is a CategoryCardAdapter; in that case pData must be non-null
     * and parentFragment receives exactly one showPageData or updatePageData call. mCardPullView
     * is only searched for the on-screen view of a row edited in place. With needAppendData true
     * the old last row is ignored, so nothing is topped up and packing starts as if the list were
     * empty.
     */
    public final void mergeCardData(CategoryChildFragment2 parentFragment, SimpleListDataPresent<?> mDataPresent, CardAdapter mAdapter, BaseCardListFragment.ListPage pData, LRecyclerView mCardPullView, boolean needAppendData, String categoryId) {
        boolean isCategoryAdapter = mAdapter instanceof CategoryCardAdapter;
        if (isCategoryAdapter) {
            // 需要按宫格重新排版的数据
            ArrayList<CardDataItemForMain> reSetData = new ArrayList<>();
            // 追加到列表末尾的数据
            ArrayList<CardDataItemForMain> appendData = new ArrayList<>();
            ArrayList<CardDataItemForMain> newData = new ArrayList<>();
            // Works on a copy so the removeAll calls below leave pData.cards untouched; null cards
            // count as empty.
            List<CardDataItemForMain> cards = pData.cards;
            if (cards != null) {
                newData.addAll(cards);
            }
            CardAdapter categoryAdapter = (CategoryCardAdapter) mAdapter;
            List oldData = categoryAdapter.getDataList();
            CardDataItemForMain lastItem;
            // The old last row is the candidate for topping up. An empty or null old list, or
            // needAppendData true, leaves lastItem null, which later yields itemType -1.
            if (oldData != null && true == !oldData.isEmpty() && !needAppendData) {
                lastItem = (CardDataItemForMain) CollectionsKt.last(oldData);
            } else {
                lastItem = null;
            }
            boolean hasNewData = !newData.isEmpty();
            // 是否刚插入过宫格数据
            int gridAdded = 0;
            CardDataItemForMain updateItem;
            // 最后一行的类型: 0 为 CategoryVideo21, 1 为 CategoryVideo14, 2 为 CategoryVideo12, -1 为无
            int itemType;
            // Each branch below settles three values for the packing loop: itemType, gridAdded,
            // and updateItem, which is the old row edited in place or null.
            if (hasNewData) {
                if (CategoryChildFragment2.companion.isDebug()) {
                    Log.d("CCVideo", "update data size=" + newData.size());
                }
                List<BbMediaItem> lastMediaList;
                int lastSize;
                if (lastItem != null && (lastMediaList = lastItem.getBbMediaItemList()) != null) {
                    lastSize = lastMediaList.size();
                } else {
                    lastSize = 0;
                }
                // The old last row is a CategoryVideo21 or CategoryVideo12 row with fewer than 3
                // media. It takes just enough new cards to reach 3; for example, 2 held and 10 new
                // moves 1 card into the row and leaves 9.
                if (lastSize < 3 && (lastItem != null && lastItem.getCardType() == CardType.CategoryVideo21
                        || lastItem != null && lastItem.getCardType() == CardType.CategoryVideo12)) {
                    ArrayList<CardDataItemForMain> fillData = new ArrayList<>();
                    List<BbMediaItem> mediaList = lastItem.getBbMediaItemList();
                    fillData.addAll(newData.subList(0, Math.min(3 - (mediaList != null ? mediaList.size() : 0), newData.size())));
                    if (CategoryChildFragment2.companion.isDebug()) {
                        Log.d("CCVideo", "append data size=" + fillData.size());
                    }
                    for (CardDataItemForMain add : fillData) {
                        lastItem.getBbMediaItemList().add(add.getBbMediaItem());
                    }
                    // Cards moved into the old row are dropped from newData so the packing loop
                    // does not place them again; they are not flagged merged.
                    newData.removeAll(fillData);
                    if (lastItem.getCardType() == CardType.CategoryVideo21) {
                        itemType = 0;
                    } else {
                        itemType = 2;
                    }
                    updateItem = lastItem;
                } else {
                    List<BbMediaItem> lastMediaList2;
                    int lastSize2;
                    if (lastItem != null && (lastMediaList2 = lastItem.getBbMediaItemList()) != null) {
                        lastSize2 = lastMediaList2.size();
                    } else {
                        lastSize2 = 0;
                    }
                    // A CategoryVideo14 row with fewer than 5 media is filled to 5 the same way;
                    // for example, 3 held and 1 new card moves that card in and leaves newData
                    // empty.
                    if (lastSize2 < 5 && lastItem != null && lastItem.getCardType() == CardType.CategoryVideo14) {
                        ArrayList<CardDataItemForMain> fillData = new ArrayList<>();
                        List<BbMediaItem> mediaList = lastItem.getBbMediaItemList();
                        fillData.addAll(newData.subList(0, Math.min(5 - (mediaList != null ? mediaList.size() : 0), newData.size())));
                        if (CategoryChildFragment2.companion.isDebug()) {
                            Log.d("CCVideo", "2append data size=" + fillData.size());
                        }
                        for (CardDataItemForMain add : fillData) {
                            lastItem.getBbMediaItemList().add(add.getBbMediaItem());
                        }
                        newData.removeAll(fillData);
                        updateItem = lastItem;
                        itemType = 1;
                    } else {
                        // The last row is already full, so nothing is moved and only its type
                        // carries into the loop. gridAdded stays 0, so the next new cards become a
                        // grid block.
                        if (lastItem != null && lastItem.getCardType() == CardType.CategoryVideo21
                                || lastItem != null && lastItem.getCardType() == CardType.CategoryVideo12
                                || lastItem != null && lastItem.getCardType() == CardType.CategoryVideo14) {
                            if (lastItem.getCardType() == CardType.CategoryVideo21) {
                                itemType = 0;
                            } else if (lastItem.getCardType() == CardType.CategoryVideo12) {
                                itemType = 2;
                            } else {
                                itemType = 1;
                            }
                        } else if (lastItem != null && lastItem.getCardType() == CardType.CategoryVideo) {
                            // 从尾部统计已有的宫格数量, 并找到宫格前一行的类型
                            int index = oldData.size() - 1;
                            int gridCount = 0;
                            // Counts the trailing run of grid cells from the end and takes the
                            // type of the row just before them, with CategoryVideo21 giving 0 and
                            // any other type giving 2. For example, [21-row, cell, cell, cell,
                            // cell] gives gridCount 4 and itemType 0, while a list of only cells
                            // runs past index 0 and gives -1.
                            while (true) {
                                if (index < 0) {
                                    itemType = -1;
                                    break;
                                }
                                Object old = oldData.get(index);
                                if (((CardDataItemForMain) old).getCardType() == CardType.CategoryVideo) {
                                    gridCount++;
                                    index--;
                                    continue;
                                }
                                CardDataItem item = (CardDataItemForMain) oldData.get(index);
                                if (item != null && item.getCardType() == CardType.CategoryVideo21) {
                                    itemType = 0;
                                } else {
                                    itemType = 2;
                                }
                                break;
                            }
                            // An incomplete block is finished with up to 6 - gridCount new cards
                            // placed in reSetData; for example, gridCount 4 with 10 new cards
                            // makes 2 cells and leaves 8.
                            if (gridCount < 6) {
                                ArrayList<CardDataItemForMain> fillData = new ArrayList<>();
                                fillData.addAll(newData.subList(0, Math.min(6 - gridCount, newData.size())));
                                if (CategoryChildFragment2.companion.isDebug()) {
                                    Log.d("CCVideo", "3append data size=" + fillData.size());
                                }
                                for (CardDataItemForMain add : fillData) {
                                    CardDataItemForMain gridItem = new CardDataItemForMain(CardType.CategoryVideo);
                                    // gridIndex continues the old block (4 and 5 in that example),
                                    // and CardSpacingDecoration turns it into a column through
                                    // gridIndex % 3.
                                    gridItem.gridIndex = gridCount;
                                    gridItem.setBbMediaItem(add.getBbMediaItem());
                                    reSetData.add(gridItem);
                                    gridCount++;
                                }
                                newData.removeAll(fillData);
                            }
                            // Set even when the old block already had 6 or more cells, so the next
                            // new card opens a normal row rather than a second grid.
                            gridAdded = 1;
                        } else {
                            // There is no old row, or it has another card type, so packing starts
                            // fresh.
                            itemType = -1;
                            gridAdded = 0;
                        }
                        updateItem = null;
                    }
                }
            } else {
                itemType = -1;
                gridAdded = 0;
                updateItem = null;
            }

            // A row that received media in place is already on screen. If its view is found and is
            // a VideoCardStyle21View, it is sent command 27 with no arguments; a null view is
            // skipped.
            if (lastItem != null && updateItem != null) {
                CardItemView cardView = CardViewFinder.findCardView(mCardPullView, lastItem);
                if (cardView != null && cardView instanceof VideoCardStyle21View) {
                    ((VideoCardStyle21View) cardView).sendCommand(27, new Object[0]);
                }
                if (CategoryChildFragment2.companion.isDebug()) {
                    Log.d("CCVideo", "3append data update=");
                }
            }

            // Packs the remaining cards in order. Each row takes consecutive cards and flags them
            // merged, and the loop skips flagged cards, so index moves on to the first unplaced
            // card. Starting fresh with 20 cards whose card 0 makes shouldSkipRow false gives a
            // CategoryVideo14 row of cards 0-4, grid cells 5-10, a CategoryVideo21 row of 11-13,
            // then grid cells 14-19.
            if (!newData.isEmpty()) {
                if (CategoryChildFragment2.companion.isDebug()) {
                    Log.d("CCVideo", "last data update size=" + newData.size());
                }
                int size = newData.size();
                for (int index = 0; index < size; index++) {
                    // 已经放入显示行的数据跳过
                    if (!newData.get(index).merged) {
                        // Dispatches on the previous row's type. -1 starts a row chosen by size, 0
                        // alternates a grid block with a CategoryVideo14 or CategoryVideo12 row,
                        // and 1 and 2 alternate a grid block with a CategoryVideo21 row.
                        if (itemType != -1) {
                            if (itemType != 0) {
                                if (itemType != 1) {
                                    if (itemType != 2) {
                                        continue;
                                    }
                                    if (gridAdded == 0) {
                                        ArrayList<CardDataItemForMain> gridData = new ArrayList<>();
                                        // A grid block takes up to 6 cards numbered 0 to 5 in
                                        // gridIndex; with only 4 cards left it makes cells 0-3.
                                        gridData.addAll(newData.subList(index, Math.min(index + 6, newData.size())));
                                        Iterator<CardDataItemForMain> iterator = gridData.iterator();
                                        int column = 0;
                                        while (iterator.hasNext()) {
                                            CardDataItemForMain add = iterator.next();
                                            add.merged = true;
                                            CardDataItemForMain gridItem = new CardDataItemForMain(CardType.CategoryVideo);
                                            gridItem.gridIndex = column;
                                            gridItem.setBbMediaItem(add.getBbMediaItem());
                                            appendData.add(gridItem);
                                            column++;
                                        }
                                        // The continue skips the gridAdded reset at the loop's
                                        // end, so the next unplaced card opens a normal row.
                                        gridAdded = 1;
                                        continue;
                                    }
                                    // After a grid block that follows a CategoryVideo12 row (here)
                                    // or a CategoryVideo14 row (below), the next row is a
                                    // CategoryVideo21 row of up to 3 cards, and both paths then
                                    // set itemType 0.
                                    CardDataItemForMain rowItem = new CardDataItemForMain(CardType.CategoryVideo21);
                                    List<CardDataItemForMain> rowData = new ArrayList<>();
                                    rowData.addAll(newData.subList(index, Math.min(index + 3, newData.size())));
                                    rowItem.setBbMediaItemList(toMediaItems(rowData));
                                    appendData.add(rowItem);
                                } else {
                                    if (gridAdded == 0) {
                                        ArrayList<CardDataItemForMain> gridData = new ArrayList<>();
                                        gridData.addAll(newData.subList(index, Math.min(index + 6, newData.size())));
                                        Iterator<CardDataItemForMain> iterator = gridData.iterator();
                                        int column = 0;
                                        while (iterator.hasNext()) {
                                            CardDataItemForMain add = iterator.next();
                                            add.merged = true;
                                            CardDataItemForMain gridItem = new CardDataItemForMain(CardType.CategoryVideo);
                                            gridItem.gridIndex = column;
                                            gridItem.setBbMediaItem(add.getBbMediaItem());
                                            appendData.add(gridItem);
                                            column++;
                                        }
                                        gridAdded = 1;
                                        continue;
                                    }
                                    CardDataItemForMain rowItem = new CardDataItemForMain(CardType.CategoryVideo21);
                                    List<CardDataItemForMain> rowData = new ArrayList<>();
                                    rowData.addAll(newData.subList(index, Math.min(index + 3, newData.size())));
                                    rowItem.setBbMediaItemList(toMediaItems(rowData));
                                    appendData.add(rowItem);
                                }
                                itemType = 0;
                            } else {
                                // After a CategoryVideo21 row, the next cards first form a grid
                                // block, the same way as above.
                                if (gridAdded == 0) {
                                    ArrayList<CardDataItemForMain> gridData = new ArrayList<>();
                                    gridData.addAll(newData.subList(index, Math.min(index + 6, newData.size())));
                                    Iterator<CardDataItemForMain> iterator = gridData.iterator();
                                    int column = 0;
                                    while (iterator.hasNext()) {
                                        CardDataItemForMain add = iterator.next();
                                        add.merged = true;
                                        CardDataItemForMain gridItem = new CardDataItemForMain(CardType.CategoryVideo);
                                        gridItem.gridIndex = column;
                                        gridItem.setBbMediaItem(add.getBbMediaItem());
                                        appendData.add(gridItem);
                                        column++;
                                    }
                                    gridAdded = 1;
                                    continue;
                                }
                                // After the grid, the size of the first unplaced card picks the
                                // row: shouldSkipRow false gives a CategoryVideo14 row of up to 5
                                // cards, and true gives a CategoryVideo12 row of up to 3.
                                if (!shouldSkipRow(newData, index)) {
                                    CardDataItemForMain rowItem = new CardDataItemForMain(CardType.CategoryVideo14);
                                    List<CardDataItemForMain> rowData = new ArrayList<>();
                                    rowData.addAll(newData.subList(index, Math.min(newData.size(), index + 5)));
                                    rowItem.setBbMediaItemList(toMediaItems(rowData));
                                    appendData.add(rowItem);
                                    itemType = 1;
                                } else {
                                    CardDataItemForMain rowItem = new CardDataItemForMain(CardType.CategoryVideo12);
                                    List<CardDataItemForMain> rowData = new ArrayList<>();
                                    rowData.addAll(newData.subList(index, Math.min(index + 3, newData.size())));
                                    rowItem.setBbMediaItemList(toMediaItems(rowData));
                                    appendData.add(rowItem);
                                    itemType = 2;
                                }
                            }
                        } else if (!shouldSkipRow(newData, index)) {
                            CardDataItemForMain rowItem = new CardDataItemForMain(CardType.CategoryVideo14);
                            List<CardDataItemForMain> rowData = new ArrayList<>();
                            rowData.addAll(newData.subList(index, Math.min(newData.size(), index + 5)));
                            rowItem.setBbMediaItemList(toMediaItems(rowData));
                            appendData.add(rowItem);
                            itemType = 1;
                        } else {
                            CardDataItemForMain rowItem = new CardDataItemForMain(CardType.CategoryVideo21);
                            List<CardDataItemForMain> rowData = new ArrayList<>();
                            rowData.addAll(newData.subList(index, Math.min(newData.size(), index + 3)));
                            rowItem.setBbMediaItemList(toMediaItems(rowData));
                            Collection<BbMediaItem> mediaItems = rowItem.getBbMediaItemList();
                            if (mediaItems != null && true == !mediaItems.isEmpty()) {
                                appendData.add(rowItem);
                            }
                            itemType = 0;
                        }
                        // Reached only after a normal row, so the following card may open a grid
                        // block again.
                        gridAdded = 0;
                    }
                }
            }

            // If no cell or row was built, pData goes unchanged to updatePageData when media went
            // into the old row, and to showPageData otherwise.
            if (appendData.isEmpty() && reSetData.isEmpty()) {
                if (updateItem != null) {
                    if (CategoryChildFragment2.companion.isDebug()) {
                        Log.d("CCVideo", "last data update size 0");
                    }
                    parentFragment.updatePageData(pData, false, true);
                } else {
                    parentFragment.showPageData(pData);
                }
            } else {
                // Builds a replacement page that keeps pData.nextToken. Its cards are the cells
                // completing the old grid block followed by the new rows, in that order.
                BaseCardListFragment.ListPage newPageData = new BaseCardListFragment.ListPage();
                newPageData.nextToken = pData.nextToken;
                newPageData.cards = reSetData;
                if (reSetData == null) {
                    newPageData.cards = appendData;
                } else {
                    reSetData.addAll(appendData);
                }

                parentFragment.showPageData(newPageData);
            }
            // 按分类缓存当前列表数据
            if (isCategoryAdapter) {
                // Runs after the page is handed to parentFragment; the group holds the list
                // getDataList returns at that point, not a copy made here.
                List currentData = categoryAdapter.getDataList();
                if (currentData != null) {
                    CardListGroup group = new CardListGroup(categoryId, currentData);
                    CategoryVideoListPresent categoryPresent = (CategoryVideoListPresent) (!(mDataPresent instanceof CategoryVideoListPresent) ? null : mDataPresent);
                    if (categoryPresent != null) {
                        CategoryItemBean registerKey = categoryPresent.getCategoryItemBean();
                        if (registerKey != null) {
                            String registerKey2 = registerKey.getCateId();
                            if (registerKey2 != null) {
                                // The cache key is the cateId of the present's CategoryItemBean,
                                // not the categoryId parameter, which is only stored in the group.
                                // Nothing is cached when mDataPresent is not a
                                // CategoryVideoListPresent or when the bean or its cateId is null.
                                CardListCache.INSTANCE.getCacheMap().put(registerKey2, group);
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Flags every given card merged so the packing loop skips it, and returns their media in the
     * same order; a null media item is added as null.
     */
    private final List<BbMediaItem> toMediaItems(List<CardDataItemForMain> cards) {
        List<BbMediaItem> mediaItems = new ArrayList<>();
        for (CardDataItemForMain it : cards) {
            it.merged = true;
            BbMediaItem item = it.getBbMediaItem();
            mediaItems.add(item);
        }
        return mediaItems;
    }

    // 视频尺寸未知或 [0] 大于 [1] 时返回 true
    private final boolean shouldSkipRow(List<? extends CardDataItemForMain> cards, int startIndex) {
        // An index outside the list returns false, and a null card passes null to getVideoSize.
        // For example, sizes {1280, 720} return true and {720, 1280} return false.
        if (startIndex >= 0 && startIndex < cards.size()) {
            CardDataItemForMain item = cards.get(startIndex);
            int[] videoSize = NewsUtils.getVideoSize(item != null ? item.getBbMediaItem() : null);
            if (videoSize == null || videoSize.length < 2 || videoSize[0] > videoSize[1]) {
                return true;
            }
        }
        return false;
    }
}
