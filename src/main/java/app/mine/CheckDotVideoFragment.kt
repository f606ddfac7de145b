/*
 * Shows a video card list that is kept in step with CheckDotEvent posts from the EventBus while
 * the view exists. The inherited fromSource picks one of two modes: 4 when it equals 255, and 1
 * otherwise. The mode tags statistics and decides how each event changes the adapter. In mode 4,
 * an event of type 4 adds a card and type 5 removes the card with the same mark id. In mode 1,
 * both types remove. A loaded page with an empty card list posts an EmptyListEvent.
 */
package app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cardlist.BaseCardListFragment
import com.pelteno.card.CardDataItem
import com.pelteno.view.Tips
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.card.CardType
import com.kg.v1.mine.UserVideoFragmentNew
import event.CheckDotEvent
import event.EmptyListEvent
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CheckDotVideoFragment : UserVideoFragmentNew() {
    /**
     * Maps fromSource to a mode: 255 gives 4, and any other value, for example 0, gives 1. Every
     * branch in onCheckEvent is keyed on this result.
     */
    private fun getStateForSource(): Int {
        return if (fromSource != 255) {
            1
        } else {
            4
        }
    }

    /**
     * The extras carry only the mode, so a fragment with fromSource 255 reports state=4.
     */
    override fun getStatisticExtras(): HashMap<String, Any> {
        val ext = HashMap<String, Any>()
        ext["state"] = getStateForSource()
        return ext
    }

    /**
     * EventBus calls this only while the fragment is registered. An event whose mark is null
     * changes nothing.
     */
    @Subscribe
    fun onCheckEvent(eventBus: CheckDotEvent) {
        val mark = eventBus.mark
        if (mark != null) {
            when (getStateForSource()) {
                4 -> {
                    if (4 == eventBus.eventType) {
                        // This is checked before the add. If the list is empty, the tip is hidden
                        // and load-more is switched off, so the first added card is shown on its
                        // own.
                        if (mCardAdapter.isEmpty) {
                            mTips.showTip(Tips.TipType.HideTip)//隐藏提示框显示列表，不显示加载提示框
                            mListView.setNoMore(true)
                        }
                        val checkDotCard = CardDataItemForMain(CardType.CheckDotListCard)
                        // The incoming mark is stamped with state 4 before it is attached to the
                        // new CheckDotListCard.
                        eventBus.mark.state = 4
                        checkDotCard.setMediaMark(eventBus.mark)
                        mCardAdapter?.addItem(checkDotCard, true)
                    }

                    // Type 5 scans the whole list. If several cards share the mark id, the loop
                    // keeps the last one, and only that card is removed.
                    var needDelItem: CardDataItem?
                    if (eventBus.eventType == 5) {
                        val cardDataItems = mCardAdapter.dataList
                        if (cardDataItems != null) {
                            needDelItem = null
                            if (!cardDataItems.isEmpty()) {
                                for (item in cardDataItems) {
                                    // Every adapter item must be a CardDataItemForMain, or this
                                    // cast throws.
                                    if (mark.getMarkId() == (item as CardDataItemForMain).getMediaMark().getMarkId()) {
                                        needDelItem = item
                                    }
                                }
                            }
                            if (needDelItem != null) {
                                mCardAdapter.removeItem(needDelItem)
                                // Removing the last card swaps in the common no-data tip.
                                if (mCardAdapter.isEmpty) {
                                    mTips.showTip(Tips.TipType.NODataTip_common)
                                }
                            }
                        }
                    }
                }
                1 -> {
                    when (eventBus.eventType) {
                        // In mode 1, an add (4) and a delete (5) are handled alike: the matching
                        // card is removed and nothing is added.
                        5, 4 -> {
                            val dataItems = mCardAdapter.dataList
                            if (dataItems != null) {
                                var toBeDeletedLiveItem: CardDataItem? = null
                                if (!dataItems.isEmpty()) {
                                    for (item in dataItems) {
                                        if (mark.getMarkId() == (item as CardDataItemForMain).getMediaMark().getMarkId()) {
                                            toBeDeletedLiveItem = item
                                        }
                                    }
                                }
                                if (toBeDeletedLiveItem != null) {
                                    // 删除视频，如果没有数据也显示空态页面
                                    mCardAdapter.removeItem(toBeDeletedLiveItem)
                                    if (mCardAdapter.isEmpty) {
                                        mTips.showTip(Tips.TipType.NODataTip_common)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The isRegistered check stops a recreated view from registering twice. It pairs with the
        // unregister in onDestroyView, so events arrive only while the view is alive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onLoadDataSucc(pageData: BaseCardListFragment.ListPage) {
        super.onLoadDataSucc(pageData)
        // A null cards list posts nothing. Only a non-null list of size 0 sends EmptyListEvent
        // with type 0.
        if (pageData.cards != null && pageData.cards.size == 0) {
            val m = EmptyListEvent()
            m.type = 0
            EventBus.getDefault().post(m)
        }
    }

    override fun canPullRefresh(): Boolean {
        return false
    }
}
