/*
 * Shows a two-column grid of recommended search words and forwards taps on them to a
 * BaiduSearchView. onCreate builds the presenter, and onViewCreated either restores the saved word
 * list or shows a loading tip and asks the presenter for words. The presenter answers through
 * showSearchResult, which hides the tip, optionally passes the result on to contract, and fills
 * RAdapter. RAdapter receives contract as its listener only in onViewCreated, so contract must be
 * set before the view is created for taps to reach it.
 */
package app.taskcenter

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseFragment
import app.event.EventReporter
import app.taskcenter2.BaiduSearchView
import app.taskcenter2.SearchInfoView
import com.lanveto.player.R
import com.mirovex.v3.model.taskcenterbean.BaiduSeachInfo
import com.pelteno.view.Tips
import com.kg.v1.task_center.presenter.BaiduSearchPresneter
import video.yixia.tv.lab.utils.CollectionUtil

class BaiduSearchRecommandFragment : BaseFragment(), SearchInfoView, View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            // The refresh button logs an event and reloads with false, while the first load in
            // onViewCreated uses true.
            R.id.change_recommad -> {
                EventReporter.report(3, "", 10)
                presenter.loadRecommand(false)
            }
        }

    }

    /**
     * Created in onCreate, which runs before onViewCreated and the click handler that use it.
     */
    private lateinit var presenter: BaiduSearchPresneter
    private var adapter: RAdapter? = null
    var contract: BaiduSearchView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = BaiduSearchPresneter(context!!, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bb_baidu_search_recommand_layout, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        adapter?.let {
            // Stores the full list, not just the first MAX_ITEMS, so the grid comes back after
            // recreation without a new load.
            outState.putStringArrayList(DATA_SAVE_KEY, it.datas)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.change_recommad)?.setOnClickListener(this)
        view.findViewById<RecyclerView>(R.id.content_for_recommand)?.layoutManager = GridLayoutManager(context, 2)
        adapter = RAdapter(context)
        adapter?.listener = contract
        view.findViewById<RecyclerView>(R.id.content_for_recommand)?.adapter = adapter
        // A restored state skips the network load, so there is no loading tip to hide.
        if (savedInstanceState != null) {
            savedInstanceState.getStringArrayList(DATA_SAVE_KEY)?.let {
                adapter?.replaceData(it)
            }
        } else {
            view.findViewById<Tips>(R.id.tips)?.showTip(Tips.TipType.LoadingTip)
            presenter.loadRecommand(true)
        }
    }

    override fun showSearchResult(success: Boolean, info: BaiduSeachInfo?, fetchAll: Boolean) {
        // The result can arrive after the fragment is detached, when it has no view.
        if (!isAdded) return
        val recommadInfo: BaiduSeachInfo? = info
        view?.findViewById<Tips>(R.id.tips)?.showTip(Tips.TipType.HideTip)
        // With fetchAll set, the whole result, even a failed or null one, is passed on to contract
        // before the null check below.
        if (fetchAll) {
            contract?.showSearchResult(success, recommadInfo, true)
        }
        if (info == null) {
            return
        }
        adapter?.run {
            // An empty list shows the no-data tip and keeps the words already shown, because
            // replaceData would ignore it anyway.
            if (CollectionUtil.empty(info.list)) {
                view?.findViewById<RelativeLayout>(R.id.tips)?.visibility = View.VISIBLE
                view?.findViewById<Tips>(R.id.tips)?.showTip(Tips.TipType.NODataTip_common)
                return
            }
            replaceData(info.list)
            notifyDataSetChanged()
        }
    }

    open class VH(v: View) : RecyclerView.ViewHolder(v) {
        val textView: TextView = v.findViewById<TextView>(R.id.text)!!
    }

    open class RAdapter(context: Context?) : RecyclerView.Adapter<VH>(), View.OnClickListener {
        private val inflater = LayoutInflater.from(context)
        val datas = ArrayList<String>()

        fun replaceData(newDatas: List<String>) {
            // Empty input leaves the current words in place rather than clearing the grid.
            if (newDatas.isNotEmpty()) {
                datas.clear()
                datas.addAll(newDatas)
            }
        }

        override fun getItemCount(): Int {
            // Caps the rows shown, so with 15 words only positions 0 to 9 are bound.
            return Math.min(datas.size, MAX_ITEMS)
        }

        var listener: BaiduSearchView? = null
        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.textView.run {
                text = datas[position]
                // The position kept in the tag lets one shared click listener know which word was
                // tapped.
                tag = position
                setOnClickListener(this@RAdapter)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(inflater.inflate(R.layout.bb_baidu_search_recommand_item_layout, parent, false))
        }

        override fun onClick(v: View?) {
            v?.run {

                val position = v.tag as Int
                listener?.run {
                    // Guards against a stale tag whose position no longer exists in datas.
                    if (CollectionUtil.isValidIndex(datas, position)) {
                        showSearchWord(datas[position])
                    }
                }


            }
        }
    }

    companion object {
        const val MAX_ITEMS = 10
        /**
         * The Bundle key used for the saved word list in onSaveInstanceState and onViewCreated.
         */
        const val DATA_SAVE_KEY = "data_save_key"
    }
}
