/*
 * Drives an endlessly looping task-center banner pager of rounded-corner images. With more than
 * one banner it reports Int.MAX_VALUE pages and maps each page position back to a data index by
 * modulo. instantiateItem reuses ImageViews that destroyItem parked on a stack of weak references,
 * and tags each view with its BannerBean. One shared click listener reads that tag, opens the
 * banner's target and sends a click statistic.
 */
package app.taskcenter.adapter

import android.app.Activity
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.image3.RoundedCornersTransform
import imageloader.ImageLoader2
import util.AdapterSource
import app.statistics.StatisticsReporter
import app.taskcenter.TaskCenterJumper
import com.lanveto.player.R
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.mirovex.v3.model.taskcenterbean.BannerBean
import java.lang.ref.WeakReference
import java.util.Stack
import video.yixia.tv.bbuser.extra.KgUserInfo

/**
 * 任务中心轮播图adapter
 */
class TaskBannerAdapter(private val context: Context) : PagerAdapter(), AdapterSource {

    /** 轮播数据集合  */
    private val dataList = mutableListOf<BannerBean>()
    /**
     * Corner radius 3 for every banner; RGB_565 decoding uses half the memory per pixel of
     * ARGB_8888, at the cost of no alpha channel.
     */
    private val options = RequestOptions.bitmapTransform(RoundedCornersTransform(context, 3)).format(DecodeFormat.PREFER_RGB_565)
    /**
     * Weak references let the GC reclaim parked views, so a popped entry can yield null.
     */
    private val cacheView = Stack<WeakReference<ImageView>>()
    /**
     * Only views tagged with a BannerBean react; the context must be an Activity or the cast
     * throws.
     */
    private val onClickListener = View.OnClickListener {
        (it.tag as? BannerBean)?.let {
            TaskCenterJumper.jumpToBanner(context as Activity, it)
            val mParams = mutableMapOf<String, String>()
            mParams["from"] = "0"
            mParams["module"] = "2" //Banner模块
            mParams["login"] = if (KgUserInfo.getInstance().isActive) "1" else "0"
            mParams["uid"] = KgUserInfo.getInstance().userId
            mParams["bannerId"] = it.entryId.toString()
            StatisticsReporter.sendStatistic("red_in_native_click", mParams)
        }
    }

    override fun getPageCount(): Int = dataList.size

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
        // Every item is an ImageView because instantiateItem only ever returns one.
        cacheView.push(WeakReference(item as ImageView))
    }

    override fun getCount(): Int {
        //多于一张时无限轮播
        return when {
            // For example, 3 banners give Int.MAX_VALUE positions, while 1 banner gives 1 position
            // and does not loop, and 0 gives 0.
            dataList.size > 1 -> Int.MAX_VALUE
            else -> dataList.size
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //复用view
        var imageView = when {
            cacheView.isEmpty() -> null
            else -> cacheView.pop().get()
        }

        when {
            imageView == null -> {
                imageView = LayoutInflater.from(context).inflate(R.layout.adapter_task_banner_image_view, container, false) as ImageView
            }
            else -> imageView.parent.let { parent ->
                when (parent) {
                    //清除原容器
                    is ViewGroup -> parent.removeView(imageView)
                }
            }
        }
        // addView throws if the view still has a parent, hence the removal from any old container
        // above.
        container.addView(imageView)
        // For example, with 3 banners, position 7 maps to index 7 % 3 = 1.
        getDotIndex(position).let {
            dataList[it].let { bean ->
                imageView.tag = bean
                imageView.setOnClickListener(onClickListener)
                ImageLoader2.getInstance().displayImage(context, imageView, bean.imageUrl, options)
            }
        }
        return imageView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getDotIndex(position: Int): Int {
        // Requires a non-empty dataList, since a size of 0 would divide by zero; getCount returns
        // 0 in that case, so no page is requested.
        return position % dataList.size
    }

    override fun getPagerAdapter(): TaskBannerAdapter = this

    /**
     * Replaces the whole list; existing pages keep their old beans until they are rebuilt.
     */
    fun setDataList(mDataList: List<BannerBean>) {
        dataList.clear()
        dataList.addAll(mDataList)
    }
}
