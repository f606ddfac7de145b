/*
 * Lists the card-list operations that this package's adapters add on top of the base list
 * operations: a temporary card batch, lookups by block type, card type and id, and removal by
 * type.
 */
package app.card.click;

import cardbase.BaseCardListOps;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import java.util.List;

public interface CardListOps extends BaseCardListOps<CardDataItemForMain> {

	void setTempItems(List<CardDataItemForMain> tempList);

	void removeTempItems();

	void insertTempItems();

	boolean hasBlockType(BlockType type);

	CardDataItemForMain getItemByType(CardType type);

	void removeItemByType(CardType type);

	CardDataItemForMain findItemById(String id);

	CardDataItemForMain getNextItemById(String id);

	@Override
	List<CardDataItemForMain> getItems();
}
