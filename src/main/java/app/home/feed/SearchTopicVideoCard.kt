/*
 * Renders a search-result card for a topic, with a header title, a participation count, optional
 * top and bottom spacers, and a grid of video thumbnails built from the topic's media list.
 * bindData sets the spacers from the card's position and the next card's type, fills the title and
 * count text, copies the subscription flag and rebuilds the thumbnail grid. Taps on the card, its
 * subscribe area or a thumbnail dispatch card events tagged with a position or media id. Skin
 * attributes are registered when the view attaches and cleared when it detaches. Each thumbnail is
 * an inner VideoViewHolder that shares the outer cardDataItem, so a tap stores its media there
 * before dispatching Play.
 */
package app.home.feed

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.card.click.CardViewData
import app.friends.BbFriendsUtils
import app.image4.ImageOptions
import imageload.ImageLoadOptions
import imageloader.ImageLoader2
import app.media2.MediaDetailInfo
import app.statistics.StatisticsReporter
import com.lanveto.player.R
import com.mirovex.v3.model.media.BbMediaBasic
import com.mirovex.v3.model.media.BbMediaItem
import com.pelteno.view.RectGridView
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.card.CardEvent
import com.kg.v1.card.CardType
import org.solvetra.qskinloader.SkinManager

/**
 * Relies on UserChannelCard for cardDataItem, displayStyle and dispatchEvent, and for routing
 * clicks to onClick2.
 */
class SearchTopicVideoCard(context: Context) : UserChannelCard(context) {

    private var subTitleView: TextView? = null
    /**
     * Created in initViews and passed to every thumbnail's image load, so all previews share one
     * placeholder setup.
     */
    private var requestOptions: ImageLoadOptions? = null

    /**
     * Only the image options are prepared here; views are looked up by id each time they are used.
     */
    override fun initViews() {
        requestOptions = ImageLoadOptions()
            .placeholder(ImageOptions.getPlaceholder())
            .placeholder(ImageOptions.getPlaceholder())

    }

    override fun getLayoutResourceId(): Int {
        return R.layout.ui_search_suggest_item3
    }

    /**
     * Registers theme background and text-color attributes on the header, spacers and text labels
     * so a skin change can recolor them; onDetachedFromWindow clears the registrations made on
     * this view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinManager.with(findViewById<View>(R.id.item_container)).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false)
        SkinManager.with(findViewById<TextView>(R.id.title_txt)).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false)
        SkinManager.with(findViewById<View>(R.id.user_top_space))
            .setViewAttrs("background", R.color.theme_page_bg_F5F5F5_dmodel)
            .applySkin(false)
        SkinManager.with(findViewById<View>(R.id.user_bottom_space))
                .setViewAttrs("background", R.color.theme_page_bg_F5F5F5_dmodel)
                .applySkin(false)
        SkinManager.with(findViewById<TextView>(R.id.bodan_txt)).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false)
        SkinManager.with(findViewById<TextView>(R.id.bodan_lv_txt)).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinManager.with(this).cleanAttrs(true)
    }

    /**
     * Returning this keeps chained calls typed as SearchTopicVideoCard.
     */
    override fun setDisplayStyle(displayStyle: Int): SearchTopicVideoCard {
        this.displayStyle = displayStyle
        return this
    }

    override fun bindData(cardItemData: CardDataItemForMain) {
        val item = cardItemData.mediaDetailInfo
        val topicInfo = item.media

        // The top spacer shows only for a visible item that is not first: position 0 hides it,
        // position 3 shows it, and a hidden item always hides it.
        if (item.isVisible()) {
            if (cardItemData.mediaDetailInfo == null || cardItemData.position == 0) {
                findViewById<View>(R.id.user_top_space)?.visibility = View.GONE
            }else {
                findViewById<View>(R.id.user_top_space)?.visibility = View.VISIBLE
            }
        } else {
            findViewById<View>(R.id.user_top_space)?.visibility = View.GONE
        }
        // The bottom spacer is hidden only when the following card is a KgSearchTopic card;
        // otherwise it is shown.
        findViewById<View>(R.id.user_bottom_space)?.visibility = View.VISIBLE
        if (cardItemData.nextItem != null) {
            val parent = cardItemData.nextItem
            if (parent?.cardType == CardType.KgSearchTopic) {
                findViewById<View>(R.id.user_bottom_space)?.visibility = View.GONE
            }
        }
        // Without a topic media, binding stops after the spacers, so the title, count and grid
        // keep what they showed before.
        if (topicInfo == null) {
            return
        }
        // With a backup media, title_txt shows the backup's title, bodan_txt shows the main
        // media's title and the count uses the raw participation number. Otherwise the count is
        // formatted by updateCountText and bodan_txt is hidden.
        if (item.backupMedia != null) {
            val v = findViewById<TextView>(R.id.bodan_txt)
            BbFriendsUtils.setTitle(v, cardItemData.mediaDetailInfo.media)
            findViewById<TextView>(R.id.bodan_txt)?.visibility = View.VISIBLE
            BbFriendsUtils.setTitle(findViewById<TextView>(R.id.title_txt), cardItemData.mediaDetailInfo.backupMedia)
            findViewById<TextView>(R.id.bodan_lv_txt)?.text = context.getString(R.string.kg_play_square_bo_dan_count, cardItemData.mediaDetailInfo.media.getBbMediaStat().getParticipationNum())
        } else {
            updateCountText()
            BbFriendsUtils.setTitle(findViewById<TextView>(R.id.title_txt), cardItemData.mediaDetailInfo.media)
            findViewById<TextView>(R.id.bodan_txt)?.visibility = View.GONE
        }

        // The subscription flag is copied only when a relation exists; otherwise cardDataItem
        // keeps its previous value.
        if (topicInfo.getBbMediaRelation() != null) {
            cardDataItem.setSubscribed(topicInfo.getBbMediaRelation().isSubscribed)
        }
        refreshSubscribeState(topicInfo)
        // The whole card uses this as its click listener; onClick2 tells the subscribe area apart
        // from other taps by view id.
        setOnClickListener(this)
        refreshVideoList(cardItemData.mediaDetailInfo)
    }

    /**
     * A tap on right_ly sends a subscribe event whose position is 0 when the card is currently
     * subscribed and 1 when it is not. The relation's flag wins, and cardDataItem's stored flag is
     * used only when the relation is null. For example, a null relation with a stored true gives
     * 0.
     */
    override fun onClick2(v: View) {
        if (v.id == R.id.right_ly) {
            val eventData = CardViewData(CardEvent.CardEvent_subscribe_user_channel)
            if(cardDataItem.mediaDetailInfo.media != null) {
                eventData.setPosition(if(cardDataItem.mediaDetailInfo.media.getBbMediaRelation()?.isSubscribed ?: cardDataItem.isSubscribed()) 0 else 1)
                eventData.setTag(cardDataItem.mediaDetailInfo.media.getMediaId())
            }
            dispatchEvent(eventData)
        } else {
            // Any other tap reports a search dropdown click with the media id, then opens either
            // the channel list page or the user channel page.
            if (cardDataItem.mediaDetailInfo != null && cardDataItem.mediaDetailInfo.media != null) {
                cardDataItem.setMediaItem(cardDataItem.mediaDetailInfo.media)
            }

            var data = cardDataItem.mediaDetailInfo
            if(data.media != null){
                StatisticsReporter.getInstance().reportSearchDropdownClick("", data.referrer, "5", data.media.getMediaId())
            }

            // The event tag carries the backup media's id, and cardDataItem is set back to the
            // main media before the event is dispatched.
            if (cardDataItem.mediaDetailInfo?.backupMedia != null) {
                cardDataItem.setMediaItem(cardDataItem.mediaDetailInfo?.backupMedia)

                val eventData = CardViewData(CardEvent.CardEvent_enter_channel_list_Page)
                eventData.setTag(cardDataItem.mediaDetailInfo.backupMedia.getId())
                cardDataItem.setMediaItem(cardDataItem.mediaDetailInfo.media)
                dispatchEvent(eventData)
            } else {
                dispatchEvent(CardEvent.CardEvent_enter_user_channel_Page)
            }
        }
    }

    /**
     * Only event type 6 is handled. It rebinds cardDataItem when the first argument is a
     * CardDataItemForMain, and the method returns null for every type.
     */
    override fun onExtraEvent(eventType: Int, vararg args: Any): Any? {
        when (eventType) {
            6 -> {
                if(bindArgs(*args))
                    refreshSubscribeState(*args)
            }
        }
        return null
    }

    private fun bindArgs(vararg args: Any?): Boolean {
        // cardDataItem is replaced only when the first argument has the expected type.
        val ok = args.isNotEmpty() && args[0] is CardDataItemForMain
        if (ok) {
            cardDataItem = args[0] as CardDataItemForMain
        }
        return ok
    }

    /**
     * The grid is cleared and rebuilt on every bind. Each media with basic info gets one
     * thumbnail, and its id is appended to a comma-joined list for the show report. For example,
     * three medias where the second lacks basic info give two thumbnails and "id1,id3". A null
     * media list hides the grid instead.
     */
    private fun refreshVideoList(item: MediaDetailInfo?) {
        if (item != null && item.medias != null) {
            val contentIds = StringBuilder()
            val layoutVideoWrapper = findViewById<RectGridView>(R.id.layout_video_wrapper)
            layoutVideoWrapper?.removeAllViews()
            layoutVideoWrapper?.visibility = View.VISIBLE

            var holder: VideoViewHolder
            var start = 0
            val key = item.referrer
            for (i in start until item.medias.size) {
                if (item.medias[i]?.getBbMediaBasic() == null) continue
                holder = createVideoItem(key, item.medias[i])
                holder?.let {
                    // The item's currentIndex is stored on each holder as a string.
                    it.searchFrom = item.currentIndex.toString() + ""
                    layoutVideoWrapper?.addView(it.rootView)
                    if (contentIds.isNotEmpty()) {
                        contentIds.append(",")
                    }
                    contentIds.append(it.mediaItem.getMediaId())
                }
            }
            // The show report is sent only when a topic media exists, because it is keyed by that
            // media's topicId.
            if (item.media != null) {
                StatisticsReporter.getInstance().reportTopicVideoShow(contentIds.toString(), item.media.topicId)
            }
        } else {
            findViewById<ViewGroup>(R.id.layout_video_wrapper)?.visibility = View.GONE
        }
    }

    /**
     * The search keyword is written onto the media item itself before binding. The view is
     * inflated without a parent because the grid adds it afterwards.
     */
    private fun createVideoItem(keyword: String, item: BbMediaItem): VideoViewHolder {
        item.getMediaType()
        item.setSearchKey(keyword)
        var v = LayoutInflater.from(context).inflate(R.layout.kg_card_item_search_video_list_video_item_2, null)
        val vh = VideoViewHolder(v)
        vh.bindMedia(item, requestOptions, keyword)
        return vh
    }

    /**
     * The participation number is parsed as a long, and a null or non-numeric value counts as 0
     * before formatCount runs. A missing stat shows "0" directly.
     */
    private fun updateCountText() {
        var text: String
        if (cardDataItem.mediaDetailInfo != null && cardDataItem.mediaDetailInfo.media != null && cardDataItem.mediaDetailInfo.media.getBbMediaStat() != null) {
            val num = BbFriendsUtils.formatCount(context, cardDataItem.mediaDetailInfo.media.getBbMediaStat().getParticipationNum()?.toLongOrNull() ?: 0L)
            text = String.format(context.getString(R.string.kg_search_count_info2), num)
        } else {
            text = String.format(context.getString(R.string.kg_search_count_info2), "0")
        }
        findViewById<TextView>(R.id.bodan_lv_txt)?.setText(text)
    }

    private fun refreshSubscribeState(vararg args: Any) {
    }

    /**
     * Looks up its preview, duration and title views at construction. The !! makes construction
     * throw if the inflated layout lacks any of them.
     */
    inner class VideoViewHolder(var rootView: View) : View.OnClickListener {
        var previewImage: ImageView
        var keyword: String? = null
        lateinit var mediaItem: BbMediaItem
        var durationView: TextView
        var searchFrom: String? = null
        var messageView: TextView

        init {
            SkinManager.getInstance().applySkin(rootView, true)
            previewImage = this.rootView.findViewById<ImageView>(R.id.tv_preview_img)!!
            durationView = this.rootView.findViewById<TextView>(R.id.tv_video_duration)!!
            messageView = this.rootView.findViewById<TextView>(R.id.tv_video_msg)!!

            this.rootView.setOnClickListener(this)

        }

        /**
         * mediaItem is assigned at the end of bindMedia, and refreshVideoList creates holders only
         * for items with basic info, so it is set before the view is added to the grid.
         */
        override fun onClick(v: View) {
            cardDataItem.setMediaItem(mediaItem)
            val eventData = CardViewData(CardEvent.Play)
            eventData.setTag(mediaItem.getMediaId())
            dispatchEvent(eventData)
        }

        /**
         * An empty title hides the message view, and the preview image loads from the item's logo
         * with the card's shared options.
         */
        fun bindMedia(item: BbMediaItem?, options: ImageLoadOptions?, keyword: String) {
            if (item == null || item.getBbMediaBasic() == null) {
                return
            }
            this.keyword = keyword
            val basicData: BbMediaBasic = item.getBbMediaBasic()
            durationView.setText(basicData.getDuration())
            messageView.setText(item.getTitle())
            messageView.setVisibility(if (TextUtils.isEmpty(item.getTitle())) View.GONE else View.VISIBLE)
            ImageLoader2.getInstance().loadImage(rootView.context, previewImage, item.getLogo(), options)
            mediaItem = item
        }
    }

    companion object {
        var statusFirst = 1
        var statusSecond = 2
    }
}
