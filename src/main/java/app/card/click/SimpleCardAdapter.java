/*
 * Backs a card list adapter built on the base list adapter. It holds feed cards and implements the
 * package's list operations. A temporary card batch set by setTempItems replaces the local-video
 * block's footer card in insertTempItems, and leaves through removeTempItems or collapseTempItems;
 * clear drops it too. Lookups go by block type, card type, and ad or media id. Block headers,
 * footers, the home tip and the all-comments header are reported as not enabled. The add methods
 * renumber positions before an optional refresh.
 */
package app.card.click;

import android.content.Context;
import android.text.TextUtils;


import cardbase.CardEventListener;
import cardbase.CardListAdapter;
import cardbase.CardViewCreator;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 列表适配器
 *
 */
public class SimpleCardAdapter extends CardListAdapter<CardDataItemForMain, CardViewData> implements CardListOps {

	// 临时数据列表
	public List<CardDataItemForMain> tempList = new ArrayList<>(16);

	public SimpleCardAdapter(Context context, CardEventListener<CardDataItemForMain, CardViewData> listener) {
		this(context, listener, app.home.feed.CardViewFactory.getInstance());
	}

	public SimpleCardAdapter(Context context, CardEventListener<CardDataItemForMain, CardViewData> listener, CardViewCreator<CardDataItemForMain, CardViewData> factory) {
		super(context, listener, factory);
	}


	@Override
	public void onBindItem(CardDataItemForMain item, int position) {
	}

	@Override
	public boolean hasBlockType(BlockType type) {
		// A null type or an empty list gives false without scanning.
		if (type != null && !items.isEmpty()) {
			for (CardDataItemForMain item : items) {
				if (item.getBlockType() == type) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public CardDataItemForMain getItemByType(CardType type) {
		// Returns the first card of the given card type in list order, or null.
		return getFirstItem(type);
	}


	@Override
	public void setTempItems(List<CardDataItemForMain> tempList) {
		// Copies the cards into the adapter's own list. Null or empty input leaves it empty.
		this.tempList.clear();
		if (tempList != null && !tempList.isEmpty()) {
			this.tempList.addAll(tempList);
		}
	}

	@Override
	public void removeTempItems() {
		// Removes every card equal to a temp card and keeps the temp list for reuse.
		this.items.removeAll(tempList);
		this.notifyDataSetChanged();
	}

	@Override
	public void clear() {
		tempList.clear();
		super.clear();
	}

	@Override
	public boolean isEnabled(int position) {
		try {
			// Positions outside the list are reported as enabled rather than failing.
			if (position < 0 || position >= items.size()) {
				return true;
			}
			CardDataItemForMain item = items.get(position);
			// Block header and footer cards, the home tip and the all-comments header are not
			// enabled, so the list view does not treat them as clickable.
			return item.getCardType() != CardType.BlockHeader && item.getCardType() != CardType.BlockFooter && item.getCardType() != CardType.Home_tip_item && item.getCardType() != CardType.CommentAllHeader;
		} catch (Exception e) {
		}
		// Any exception while reading the card also falls back to enabled.
		return true;
	}

	/**
	 * 用临时数据替换本地视频区块的尾部卡片
	 */
	@Override
	public void insertTempItems() {
		// Without temp cards nothing changes.
		if (null != tempList && !tempList.isEmpty()) {

			int index = -1;

			boolean got = false;

			// Example: with [header, V1, footer] and temp [T1, T2], the loop stops at index 2. The
			// footer is removed and the list becomes [header, V1, T1, T2].
			for (CardDataItemForMain item : this.items) {
				++index;
				if (item.getBlockType() == BlockType.LocalVideo && item.getCardType() == CardType.BlockFooter) {
					got = true;
					break;
				}
			}

			// Without a local-video footer the temp cards are not added at all.
			if (!got) {
				return;
			}

			// Unlike CardAdapter, this replaces the footer rather than inserting before it, and
			// then refreshes the whole list.
			try {
				this.items.remove(index);
				this.items.addAll(index, tempList);
				this.notifyDataSetChanged();
			} catch (ArrayIndexOutOfBoundsException ex) {
			}
		}
	}

	@Override
	public CardDataItemForMain findItemById(String id) {
		// Matches an ad's creative id or a media id, checking the ad first for each card, and
		// returns the first card in list order that matches.
		if (items != null) {
			for (CardDataItemForMain item : items) {
				if (item.getAdItem() != null && TextUtils.equals(id, item.getAdItem().getCreative_id())) {
					return item;
				}

				if (item.getMediaItem() != null && TextUtils.equals(id, item.getMediaItem().getMediaId())) {
					return item;
				}
			}
			return null;
		}
		return null;
	}

	@Override
	public CardDataItemForMain getNextItemById(String id) {

		// A null list or an empty id returns null before the scan.
		if (null == items || TextUtils.isEmpty(id)) {
			return null;
		}

		CardDataItemForMain item = null;

		for (CardDataItemForMain mItem : items) {
			if ((mItem.getAdItem() != null && TextUtils.equals(id, mItem.getAdItem().getCreative_id())) || (mItem.getMediaItem() != null && TextUtils.equals(id, mItem.getMediaItem().getMediaId()))) {
				item = mItem;
				break;
			}
		}

		// Returns the card after the match, the match itself when it is the last card, or null
		// when nothing matches.
		int index = item != null ? items.indexOf(item) : -1;
		if (index >= 0 && index < items.size()) {
			if (index + 1 < items.size()) {
				item = items.get(index + 1);
			} else {
				item = items.get(index);
			}
		}
		return item;
	}


	@Override
	public void removeItemByType(CardType type) {
		// Removes the first card of the given card type, like getItemByType.
		CardDataItemForMain item = getFirstItem(type);
		if (item != null) {
			// Removal goes through the base adapter by index; indexOf locates the card that
			// getFirstItem returned.
			super.removeItem(items.indexOf(item));
		}
	}

	/** The first card of the given card type in list order, or null. */
	public CardDataItemForMain getFirstItem(CardType type) {
		for (CardDataItemForMain item : items) {
			if (item.getCardType() == type) {
				return item;
			}
		}
		return null;
	}

	/** Appends the cards; the list shows them at once when notify is set. */
	public void addItems(List<CardDataItemForMain> list, boolean notify) {
		// Null or empty input returns before any renumbering or refresh.
		if (list == null || list.isEmpty()) {
			return;
		}
		items.addAll(list);
		// Positions are renumbered after the append. With notify false the caller has to refresh
		// the list itself.
		updateItemPositions();
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void addItem(CardDataItemForMain item, boolean notify) {
		if (item == null) {
			return;
		}
		items.add(item);
		// Renumbers positions in the same way as addItems, then refreshes only when asked.
		updateItemPositions();
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void addDataList(List<CardDataItemForMain> list) {
		// Forwards to the base adapter's appendData.
		appendData(list);
	}

	public void clearData() {
		// Goes through clear, so the temporary cards are dropped as well.
		clear();
	}

	public void clearItems() {
		clear();
	}

	public CardDataItemForMain findItem(String id) {
		return findItemById(id);
	}

	/** The expanded block folds back: the temporary cards leave the list. */
	public void collapseTempItems() {
		// Removes the temp cards but keeps them, so a later insertTempItems can expand the block
		// again.
		removeTempItems();
	}
}
