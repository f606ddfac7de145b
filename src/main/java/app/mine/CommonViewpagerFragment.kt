/*
 * Base fragment that shows a tab strip over a ViewPager of CheckDotVideoFragment pages, with a
 * NavHeadFragment placed in the head container. Once the view exists, onViewCreated runs initNav
 * and then initViewpager. initViewpager builds the nested FAdapter on the child fragment manager,
 * calls the subclass's addItem to fill it with PageData, and only then attaches it to the pager
 * and binds the tab strip. Each page fragment receives its PageData index and this fragment as its
 * operator, and the adapter tracks live pages by position so callers can reach them through
 * getFragment.
 */
package app.mine

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseListFragment as AbsHandlerFragment
import com.lanveto.player.R
import com.pelteno.viewpager.PagerSlidingTabStripNew
import page.PageOperator as BaseOp
import view.NavHeadFragment

abstract class CommonViewpagerFragment : AbsHandlerFragment(), BaseOp {

    /**
     * Field that outlives the view, so initNav reuses the same header instance rather than
     * building a new one.
     */
    protected var navBlock: NavHeadFragment? = null

    /**
     * Replaced with a new adapter on every initViewpager call and null until the view has been
     * created.
     */
    var mAdapter: FAdapter? = null

    /**
     * Passed to the header as key_from_source; nothing in this class changes it from 0.
     */
    private var currentIndex: Int=0

    /**
     * Written to the saved state under the key "index".
     */
    private var pageFrom = 0

    /**
     * One tab: the title shown in the strip and the index handed to that tab's page fragment.
     */
    class PageData {
        var title: String = ""
        var index: Int = 0
    }

    class FAdapter(fm: FragmentManager?, var op: BaseOp) : FragmentPagerAdapter(fm) {
        /**
         * Pages currently instantiated, keyed by adapter position; filled in instantiateItem and
         * cleared in destroyItem.
         */
        private val fragments = SparseArray<Fragment>()
        /**
         * Tab descriptions keyed by positions 0 to n-1 in the order they were added; getCount,
         * getItem and getPageTitle read from here.
         */
        private val pageDatas = SparseArray<PageData>()

        /**
         * The pager asks for this only when it has no fragment for the position yet, and it builds
         * a fresh page from that position's PageData, so the position must be below getCount.
         */
        override fun getItem(position: Int): Fragment {
            val uvfn = CheckDotVideoFragment()
            uvfn.setIndex(pageDatas.get(position).index)
            uvfn.setOperator(op)
            return uvfn
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
            // Keeps fragments in step with the pager, so getFragment returns null once a page is
            // torn down.
            fragments.remove(position)
        }

        val isEmpty: Boolean
            get() = pageDatas.size() == 0

        fun getFragment(position: Int): Fragment? {
            return if (fragments.get(position) != null) fragments.get(position) else null
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super may return an existing fragment found in the fragment manager instead of
            // calling getItem, so recording the result here covers both cases.
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments.put(position, fragment)
            return fragment
        }

        /**
         * Unlike clearPages, this does not call notifyDataSetChanged, so the pager has to be told
         * separately.
         */
        fun clearAll() {
            fragments.clear()
            pageDatas.clear()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Null when no PageData exists at the position.
            return pageDatas.get(position)?.title
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
        }

        fun addPage(pageData: PageData) {
            // The current size becomes the key, so pages take positions in the order they are
            // added; for example, a third addPage lands at key 2 and getCount becomes 3.
            pageDatas.put(pageDatas.size(), pageData)
        }

        fun clearPages() {
            pageDatas.clear()
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return pageDatas.size()
        }

    }

    open fun initNav() {
        // Does nothing while the fragment has no fragment manager.
        fragmentManager?.let {
            if (navBlock == null) {
                val navHeadFragment = NavHeadFragment()
                val bundle = Bundle()
                // Arguments are set only when the header is first built, so later calls keep its
                // original title.
                bundle.putInt("key_from_source", currentIndex)
                bundle.putString("key_title", getTitle())
                navHeadFragment.arguments = bundle
                navBlock = navHeadFragment
            }
            // Runs even after state has been saved; a transaction committed that way can be lost
            // if the activity is restored.
            it.beginTransaction().replace(R.id.head_block, navBlock!!, NAV_TAG).commitAllowingStateLoss()
        }
    }

    abstract fun getTitle(): String;

    open fun initViewpager() {
        mAdapter = FAdapter(childFragmentManager, this)
        // Filling the adapter before it is set on the pager means the pager and tab strip see the
        // full page count from the start.
        addItem()
        requireView().findViewById<ViewPager>(R.id.content_pager)!!.adapter = mAdapter
        requireView().findViewById<PagerSlidingTabStripNew>(R.id.nav_index)!!.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD)
        requireView().findViewById<PagerSlidingTabStripNew>(R.id.nav_index)!!.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel)
        // Bound last so the strip can read every title through getPageTitle.
        requireView().findViewById<PagerSlidingTabStripNew>(R.id.nav_index)!!.setViewPager(requireView().findViewById<ViewPager>(R.id.content_pager)!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the saved state is used in place of the launch arguments.
        initWithBundle(savedInstanceState ?: arguments)
    }

    override fun cmd(cmd: Int, op: Int) {

    }

    private fun initWithBundle(bundle: Bundle?) {
        bundle?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_viewpager_layout, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("index", pageFrom)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initNav()
        initViewpager()
    }

    /**
     * Subclasses add their PageData to mAdapter here; it runs inside initViewpager while the
     * adapter is new and empty.
     */
    abstract fun addItem()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val NAV_TAG = "nav_tag"
    }

}
