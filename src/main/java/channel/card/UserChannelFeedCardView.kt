/*
 * Shows a feed card for one media item that has a topic and may also have a bodan (the bodan
 * branch is taken whenever getBbBodan() is non-null). bindData stores the item and the hasBodan
 * flag, then fills the title, subtitle, description, count text and cover from the bodan or,
 * failing that, the topic. onClick2 later reads those same fields to choose between playing,
 * opening a topic channel or dispatching the channel-page event. Child views are looked up once
 * through a lazily built id-to-view map.
 */
package channel.card

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanveto.player.R
import com.mirovex.v3.model.media.BbMediaItem
import com.pelteno.view.SquareImageView
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.card.CardEvent
import com.kg.v1.card.view.AbsCardItemViewForMain
import com.kg.v1.friends.user.base.UserBaseSwipeActivity
import imageload.ImageLoadOptions
import imageloader.ImageLoader2
import app.image4.ImageOptions
import screen.ScreenSize
import app.statistics.StatisticsReporter
import transform.RoundedCornersTransformation
import video.yixia.tv.lab.system.UIUtils
import java.util.HashMap

open class UserChannelFeedCardView(context: Context?) : AbsCardItemViewForMain(context) {

    /**
     * Set by bindData and read by onClick2, so clicks act on the most recently bound item.
     */
    private var mediaItem: BbMediaItem? = null
    private var hasBodan: Boolean = false

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Built once per view in init and reused for every cover load: screen-based format, rounded
     * placeholder, corners rounded by 6 dp.
     */
    private val imageOptions:ImageLoadOptions

    override fun getLayoutResourceId(): Int = R.layout.user_channel_feed_card_view_impl

    init {
        val options = ImageLoadOptions()
        options.format(ScreenSize.getImageConfig())
        options.setPlaceholder(ImageOptions.getRoundedPlaceholder())

        options.transform(RoundedCornersTransformation(UIUtils.dp2px(getContext(), 6)))
        imageOptions = options
    }

    override fun onClick2(view: View?) {
        when {
            view?.id == R.id.img_cover -> dispatchEvent(CardEvent.Play)
            view?.id == R.id.layout_header -> {
                // With a bodan, the header reports a topic click, opens the topic channel with the
                // bodan's media id and title (empty strings when absent), then sets the slide
                // transition.
                if (hasBodan) {

                    StatisticsReporter.getInstance()
                            .reportTopicCardClick(mediaItem?.getTopicId(),mediaItem?.getBroadcastOrderId(), 1)
                    UserBaseSwipeActivity.startTopicChannel(context as Activity,
                            mediaItem?.getBbTopic()?.getTopicId(), mediaItem
                            ?.getBbBodan()?.getBbMediaBasic
                            ()?.getMediaId()?:
                    "", mediaItem
                            ?.getBbBodan()?.getBbMediaBasic
                    ()?.getTitle()?: "")
                    // The transition is applied after the activity starts, so it affects that
                    // launch.
                    if (getContext() is Activity) {
                        (getContext() as Activity).overridePendingTransition(
                                video.yixia.tv.bbfeedplayer.R.anim.slide_right_in,
                                video.yixia.tv.bbfeedplayer.R.anim.slide_stay)
                    }
                } else {
                    // Without a bodan, navigation is left to whoever handles card events.
                    dispatchEvent(CardEvent.CardEvent_enter_user_channel_Page)
                }
            }
        }
    }

    override fun initViews() {

    }

    override fun bindData(main: CardDataItemForMain?) {
        mediaItem = main?.getMediaItem()
        hasBodan = mediaItem?.getBbBodan() != null
        var title = ""
        var subTitle = ""
        var desp = ""
        var imgUrl: String? = ""
        var videoInfo: String? = ""

        title = mediaItem?.getBbTopic()?.getBbMediaBasic()?.getTitle()?:""
        // The separator is always prepended, even for an empty title; the view is hidden below
        // when there is no bodan.
        subTitle = " · " + (mediaItem?.getBbBodan()?.getBbMediaBasic()?.getTitle() ?: "")
        desp = (if(hasBodan) mediaItem?.getBbBodan() else mediaItem?.getBbTopic())?.let {
            it.getBbMediaBasic()?.getSummary()?:""
        }?: ""
        // Takes the logo of the first cover only, e.g. covers [c0, c1] give c0's logo; an empty or
        // missing cover list leaves the initial "", and a null item or source gives null.
        imgUrl = (if(hasBodan) mediaItem?.getBbBodan() else mediaItem?.getBbTopic())?.let { bb ->
            bb.getBbMediaCovers()?.takeIf { it.isNotEmpty() }?.get(0)?.let {
                it.getCommonCover()?.getLogo() }
                    ?.let {
                        imgUrl = it
                    }
            imgUrl
        }
        if (hasBodan) {
            // Uses the participation count with a null count shown as 0, e.g. 12 gives "共12集"; a
            // missing stat object leaves the text null.
            videoInfo = mediaItem?.getBbBodan()?.getBbMediaStat()?.let {
                "共" + (it.getParticipationNum() ?: 0) + "集"
            }
        } else {
            // Same count for a topic, e.g. 12 gives "12视频".
            videoInfo = mediaItem?.getBbTopic()?.getBbMediaStat()?.let {
                (it.getParticipationNum() ?: 0).toString() + "视频"
            }
        }

        (findCachedView(R.id.tv_title) as TextView).text = title
        (findCachedView(R.id.tv_sub_title) as TextView).text = subTitle
        (findCachedView(R.id.tv_description) as TextView).text = desp
        (findCachedView(R.id.tv_video_info) as TextView).text = videoInfo
        ImageLoader2.getInstance().load(context, findCachedView(R.id.img_cover) as SquareImageView?, imgUrl,
                imageOptions)
        (findCachedView(R.id.tv_sub_title) as TextView).visibility = if (!hasBodan) View.GONE else View.VISIBLE
        (findCachedView(R.id.img_cover) as SquareImageView).setOnClickListener(this)
        (findCachedView(R.id.layout_header) as LinearLayout).setOnClickListener(this)
    }

    override fun onUnbind() {
        // Stops or clears any pending cover load so a recycled view does not show the old image.
        ImageLoader2.getInstance().clear(findCachedView(R.id.img_cover) as SquareImageView?)
    }

    override fun findCachedView(id: Int): View? {
        val cache = getViewCache()
        var view = cache[id]
        // A null entry counts as a miss, so an id with no matching view is searched for again on
        // each call.
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view
    }

    fun getViewCache(): HashMap<Int, View?> {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache as HashMap<Int, View?>
    }

    fun clearCache() {
        viewCache?.clear()
    }
}
