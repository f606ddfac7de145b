/*
 * A feed card view that shows one recommended channel. It inflates its layout, finds its five
 * child views once, and on each bind fills in the title, summary, subscriber count and watch count
 * and loads a rounded cover image. A tap opens the channel's player and reports the click. The
 * lateinit fields are assigned only in initViews, so that method must run before bindData or
 * onClick2 touches them.
 */
package com.kg.v1.channel.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.pelteno.view.SquareImageView
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.card.view.AbsCardItemViewForMain
import com.kg.v1.friends.user.base.UserBaseSwipeActivity
import screen.ScreenSize
import imageloader.ImageLoader2
import transform.RoundedCornersTransformation
import app.image4.ImageOptions
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.lab.system.UIUtils
import app.statistics.StatisticsReporter

class DetailChannelCardViewImpl @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AbsCardItemViewForMain(context, attrs, defStyleAttr) {

    private lateinit var coverImage: SquareImageView
    private lateinit var channelTitle: TextView
    private lateinit var channelDesc: TextView
    private lateinit var channelSubscribeNum: TextView
    private lateinit var channelWatchNum: TextView

    /**
     * Built once per view and reused for every cover load: image format from the screen config, a
     * rounded placeholder, and 6 dp corners converted to pixels for this context.
     */
    private val options= RequestOptions().apply {
        format(ScreenSize.getImageConfig())
        placeholder(ImageOptions.getRoundedPlaceholder())
        transform(RoundedCornersTransformation(UIUtils.dp2px(context, 6)))
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.bb_v3_detail_recommend_channel_card_view
    }

    override fun initViews() {
        // The !! makes a missing id in the layout fail here with an exception instead of later
        // during a bind.
        coverImage = findViewById<SquareImageView>(R.id.channel_ui_preview_img)!!
        channelTitle = findViewById<TextView>(R.id.channel_name_tx)!!
        channelDesc = findViewById<TextView>(R.id.channel_desc_tx)!!
        channelSubscribeNum = findViewById<TextView>(R.id.channel_subscribe_num_tx)!!
        channelWatchNum = findViewById<TextView>(R.id.channel_watch_num_tx)!!

        // The whole card is clickable, with this view as its own listener.
        setOnClickListener(this)

    }

    override fun onClick2(v: View?) {
        // Without a media item there is no topic id to open and nothing to report, so the tap does
        // nothing.
        if ((cardDataItem as CardDataItemForMain).bbMediaItem == null) {
            return
        }
        // startVideoPlayerFrom takes an Activity, so navigation is skipped when the view's context is
        // not one, but the click is still reported below.
        if (context is Activity) {
            UserBaseSwipeActivity.startVideoPlayerFrom(context as Activity,
                    (cardDataItem as CardDataItemForMain).bbMediaItem.topicId,
                    (cardDataItem as CardDataItemForMain).bbMediaItem.statisticFromSource)
        }
        StatisticsReporter.getInstance().reportDetailRecommendChannelClick((cardDataItem as CardDataItemForMain).bbMediaItem)
    }

    override fun bindData(cardDataItem: CardDataItemForMain) {
        val meidItemForStatistics = cardDataItem.bbMediaItem
        // A null media item changes nothing, so every view keeps whatever the previous bind left,
        // including the subscriber count's visibility.
        meidItemForStatistics?.let {
            val bbMediaBasic = meidItemForStatistics.bbMediaBasic
            // Null basic info leaves the title and summary unchanged, while the stats, watch count
            // and cover still update.
            bbMediaBasic?.let {
                channelTitle.text = bbMediaBasic.title
                channelDesc.text = bbMediaBasic.summary
            }


            val bbMediaStat = it.bbMediaStat
            val channelVisitNum = bbMediaStat?.channelVisitNum
            // The subscriber count is only shown while the visit count is "0"
            if (bbMediaStat != null && !TextUtils.isEmpty(channelVisitNum) && "0" == channelVisitNum) {
                channelSubscribeNum.visibility = View.VISIBLE
                channelSubscribeNum.text = meidItemForStatistics.channelSubscribeContent
            } else {
                // GONE rather than INVISIBLE, so the hidden count takes no space. For example, a
                // visit count of "12", an empty one or a null one all land here.
                channelSubscribeNum.visibility = View.GONE
            }

            channelWatchNum.text = meidItemForStatistics.watchCountContentPure


            // Loads the item's logo into the cover with the shared rounded-corner options.
            ImageLoader2.getInstance().loadImage(context, coverImage, meidItemForStatistics.logo, options)
        }
    }
}
