/*
 * Receives a loaded treasure node with its live flag, or an error message.
 */
package app.treasure;

import com.kg.v1.model.TreasureNode;

import app.base.BaseView;

public interface TreasureNodeListener extends BaseView {
	void onNodeLoaded(TreasureNode noteNode,boolean isLive);
	void onError(String msg);
}
