/*
 * Adds an edit mode with multi-selection to the simple card list adapter. Switching edit mode or
 * using select-all stamps the flag onto every card item and refreshes the list. The selected cards
 * can then be read back or removed. The editMode field is the adapter's own copy of the mode, and
 * getView applies it again to each item as it is drawn.
 */
package app.card.click;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cardbase.CardEventListener;
import com.kg.v1.card.CardDataItemForMain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 列表适配器
 *
 */
public class ActivityCardAdapter extends SimpleCardAdapter {

	/**
	 * Current edit mode. It is written only by setEditMode, which pushes it to the items at once,
	 * and getView pushes it again as each item is drawn.
	 */
	public boolean editMode;

	public ActivityCardAdapter(Activity activity, CardEventListener<CardDataItemForMain, CardViewData> listener) {
		super(activity, listener);
	}

	/**
	 * Marks every card selected or unselected. On a null or empty list nothing changes and no
	 * refresh is sent.
	 */
	public void selectAll(boolean select) {
		if (null != items && !items.isEmpty()) {
			for (CardDataItemForMain item : items) {
				item.setSelected(select);
			}
			notifyDataSetChanged();
		}
	}

	public void setEditMode(boolean editMode) {
		// The mode is stored before the loop, so getView still picks it up when the list is empty
		// and the loop is skipped.
		this.editMode = editMode;
		if (null != items && !items.isEmpty()) {
			for (CardDataItemForMain item : items) {
				item.setEditMode(editMode);
			}
			notifyDataSetChanged();
		}
	}

	public void removeSelected() {
		if (null != items && !items.isEmpty()) {
			// Removes through the iterator rather than through items.remove, so the list can
			// shrink during the walk without a concurrent modification error.
			Iterator<CardDataItemForMain> iterator = items.iterator();
			while (iterator.hasNext()) {
				CardDataItemForMain item = iterator.next();
				if (item.isSelected()) {
					iterator.remove();
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Applies the adapter's mode again before the base class binds the view, so an item that
		// joined the list after setEditMode still shows in the current mode.
		CardDataItemForMain mainItem = this.items.get(position);
		mainItem.setEditMode(editMode);
		return super.getView(position, convertView, parent);
	}

	/**
	 * Returns null, not an empty list, when the adapter holds no items. With items but none
	 * selected it returns an empty list, so callers have to handle both results.
	 */
	public List<CardDataItemForMain> getSelectedItems() {
		if (null != items && !items.isEmpty()) {
			List<CardDataItemForMain> selectedItems = new ArrayList<>();
			for (CardDataItemForMain item : items) {
				if (item.isSelected()) {
					selectedItems.add(item);
				}
			}
			return selectedItems;
		}
		return null;
	}
}
