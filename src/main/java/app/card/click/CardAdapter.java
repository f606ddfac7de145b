/*
 * Backs a card list of feed items. It holds the cards, answers lookups by block type, card type,
 * user id and card id, and inserts or removes cards with the matching change notice to the list
 * view. A separate temporary list is filled by setTempItems, spliced in by insertTempItems and
 * taken out by removeTempItems; clear empties it together with the cards. The editMode flag is
 * written by refresh and release, which also push it to every card, and hasCards reads it.
 * loadMore2 selects every card and onPause unselects every card.
 */
package app.card.click;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.cardlist2.CardListSource;

import cardbase.BaseCardAdapter;
import cardbase.CardEventListener;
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
public class CardAdapter extends BaseCardAdapter<CardDataItemForMain, CardViewData> implements CardListOps, CardListSource {

	public static final String TAG = "CardAdapter";

	/**
	 * Edit mode is false after refresh and true after release, and hasCards reports it.
	 */
	public boolean editMode;

	// 临时数据列表
	public List<CardDataItemForMain> tempList = new ArrayList<>(16);

	public CardAdapter(Context context, CardEventListener<CardDataItemForMain, CardViewData> listener) {
		// Uses the feed package's shared view factory when the caller passes none.
		this(context, listener, app.home.feed.CardViewFactory.getInstance());
	}

	public CardAdapter(Context context, CardEventListener<CardDataItemForMain, CardViewData> listener, CardViewCreator<CardDataItemForMain, CardViewData> factory) {
		super(context, listener, factory);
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
		// Returns the first card in list order whose card type is the same enum constant, or null
		// if none matches.
		for (CardDataItemForMain item : items) {
			if (item.getCardType() == type) {
				return item;
			}
		}
		return null;
	}

	public List<CardDataItemForMain> getItemsByUserId(@NonNull String userId) {
		// Never returns null: a null item list or no matches yields an empty list. Cards without a
		// media item or a media user are skipped, and TextUtils.equals compares the ids as
		// strings.
		List<CardDataItemForMain> itemList = new ArrayList<>();
		if (items != null) {
			for (CardDataItemForMain item : items) {
				if (item.getMediaItem() != null && item.getMediaItem().getBbMediaUser() != null) {
					if (TextUtils.equals(userId, item.getMediaItem().getBbMediaUser().getUserId())) {
						itemList.add(item);
					}
				}
			}
		}
		return itemList;
	}

	@Override
	public void setTempItems(List<CardDataItemForMain> tempList) {
		// Copies the cards into the adapter's own list, so a later change to the caller's list
		// does not change what insertTempItems adds. Null or empty input leaves the temp list
		// empty.
		this.tempList.clear();
		if (tempList != null && !tempList.isEmpty()) {
			this.tempList.addAll(tempList);
		}
	}

	@Override
	public void removeTempItems() {
		// removeAll matches by equals, so every card equal to a temp card is removed. The temp
		// list itself is kept for a later insert.
		this.items.removeAll(tempList);
		this.notifyDataSetChanged();
	}

	@Override
	public void refresh() {
		// Leaves edit mode and pushes false to every card. The flag is set even when the list is
		// empty.
		editMode = false;
		if (null != items && !items.isEmpty()) {
			for (CardDataItemForMain item : items) {
				item.setEditMode(editMode);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void release() {

		// Enters edit mode, the mirror of refresh.
		editMode = true;

		if (null != items && !items.isEmpty()) {
			for (CardDataItemForMain item : items) {
				item.setEditMode(editMode);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void clear() {
		// Empties the temporary cards too, so an insertTempItems call after clear adds nothing.
		tempList.clear();
		super.clear();
	}

	@Override
	public void loadMore2() {
		if (null != items && !items.isEmpty()) {
			for (CardDataItemForMain item : items) {
				// Marks every card selected and refreshes. Nothing happens on an empty list.
				item.setSelected(true);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		if (null != items && !items.isEmpty()) {
			for (CardDataItemForMain item : items) {
				// Unselects every card, the reverse of loadMore2.
				item.setSelected(false);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean hasCards() {
		// Reports the edit-mode flag set by refresh and release, not whether any cards are held.
		return editMode;
	}

	/** Drops every card held (a page's refresh), as its callers use it. */
	@Override
	public void clearCards() {
		// When nothing is held, no refresh notice is sent.
		if (null != items && !items.isEmpty()) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	/** The cards held, the adapter's own list: its callers scan them all and put a card at their top. */
	@Override
	public List<CardDataItemForMain> getCards() {
		// Returns the adapter's own list field, so changes made through it send no change notice
		// to the list view.
		return items;
	}


	/**
	 * 在本地视频区块的尾部卡片前插入临时数据
	 */
	@Override
	public void insertTempItems() {
		// The index advances with the loop, so it stops on the local-video footer when there is
		// one. For example, in [A, B, footer] it stops at 2, and the temp cards go in at 2, ahead
		// of the footer.
		int index = -1;

		for (CardDataItemForMain item : this.items) {
			++index;
			if (item.getBlockType() == BlockType.LocalVideo && item.getCardType() == CardType.BlockFooter) {
				break;
			}
		}

		// On an empty card list the index is still -1, and clamping it to 0 inserts the temp cards
		// at the start.
		index = Math.max(index, 0);
		this.items.addAll(index, tempList);
		// Only the inserted range is announced. An empty temp list announces a zero-length insert.
		notifyItemRangeInserted(index, tempList.size());

	}

	/** Puts the card at that position (clamped to the list), e.g. a card opened from outside shown among the visible ones. */
	public void insertItemAt(CardDataItemForMain item, int position) {
		if (item == null) {
			return;
		}
		// Clamps the position into 0..size. For example, -3 becomes 0, and 99 on a list of 5
		// becomes 5, which appends.
		int index = Math.max(0, Math.min(position, items.size()));
		items.add(index, item);
		notifyItemInserted(index);
	}

	/** Adds one card at the top (atTop) or at the end. */
	public void insertItem(CardDataItemForMain item, boolean atTop) {
		if (item == null) {
			return;
		}
		insertItemAt(item, atTop ? 0 : items.size());
	}

	@Override
	public CardDataItemForMain findItemById(String id) {

		// A null list or an empty id returns null before the scan.
		if (items == null || TextUtils.isEmpty(id)) {
			return null;
		}

		for (CardDataItemForMain item : items) {
			// A card matches on its ad's view id, its media id or its mark id, checked in that
			// order. The first card in list order that matches any of them is returned.
			if ((item.getAdItem() != null && TextUtils.equals(id, item.getAdItem().getView_id()))
					|| (item.getMediaItem() != null && TextUtils.equals(id, item.getMediaItem().getMediaId()))
					|| (item.getMark() != null && TextUtils.equals(id, item.getMark().getMarkId()))) {
				return item;
			}
		}
		return null;
	}

	@Override
	public CardDataItemForMain getNextItemById(String id) {

		// Unlike findItemById, the ad match here uses the creative id, and mark ids are not
		// checked.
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

		// With cards [A, B, C], an id matching B yields C. An id matching C, the last card, yields
		// C itself. No match leaves the item null, so null is returned.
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
		// Only the first card of that type is removed; later cards of the same type stay.
		CardDataItemForMain item = getItemByType(type);
		if (item != null) {
			this.items.remove(item);
			this.notifyDataSetChanged();
		}
	}
}
