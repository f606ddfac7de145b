/*
 * Renders a feed card for a channel: its logo, title, an insert marker and a new-update badge.
 * Every view is reached through findCachedView, which stores each lookup in a map keyed by id, so
 * later binds and skin updates reuse it. bindData reads the card's media item to set these views.
 * onClick2 clears the item's new-update flag, hides the badge and dispatches a show-user-info
 * event. Skin attributes for the container and two text colours are registered on attach and
 * cleared on detach.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import java.util.HashMap;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public final class KgChannelCardViewImpl extends AbsCardItemViewForMain
{
	// views already looked up, keyed by id
	public HashMap viewCache;

	/**
	 * Empties the map but keeps it; a null map, which exists before any lookup, is left alone.
	 */
	public void clearViewCache()
	{
		HashMap cache = this.viewCache;
		if (cache != null) {
			cache.clear();
		}

	}

	public View findCachedView(int id)
	{
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		// A cached null counts as a miss, so an id that is absent from the layout is looked up
		// again on every call.
		View view = (View)this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}

	/**
	 * Sets the visibility of the logo background layout. bindData and onClick2 drive it from the
	 * item's new-update flag.
	 */
	private final void updateRefreshState(int visibility)
	{
		FrameLayout logoBgLayout = (FrameLayout)this.findCachedView(R.id.logo_bg_ly);
		logoBgLayout.setVisibility(visibility);
	}

	public void bindData(CardDataItemForMain cardDataItem)
	{
		BbMediaItem item = cardDataItem.getBbMediaItem();
		// With no media item nothing is updated, so the views keep their previous content.
		if (item != null) {
			View insertView = this.findCachedView(R.id.insert_view);
			int visibility;
			// Insert state 0 shows the insert view. Any other state removes it.
			if (cardDataItem.getInsertState() == 0) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.GONE;
			}

			insertView.setVisibility(visibility);
			// The mipmap is passed as the placeholder image for the logo.
			ImageLoader2.getInstance().loadImage(this.getContext(), (CircleImageView)this.findCachedView(R.id.user_logo_img), item.getLogo(), R.mipmap.feed_hash_tag_v3);
			TextView titleText = (TextView)this.findCachedView(R.id.title_txt);
			titleText.setText(StringUtils.maskNull(item.getTitle()));
			// The new-update badge uses INVISIBLE rather than GONE, so the logo area keeps its
			// space.
			if (item.isNewUpdate()) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.INVISIBLE;
			}

			this.updateRefreshState(visibility);
		}

	}

	public int getLayoutResourceId()
	{
		return R.layout.kg_card_item_user;
	}

	public void initViews()
	{
		// The channel tag is always shown for this card type, and this lookup also seeds the
		// cache.
		ImageView channelTag = (ImageView)this.findCachedView(R.id.channel_tag);
		channelTag.setVisibility(View.VISIBLE);
	}

	public KgChannelCardViewImpl(Context context)
	{
		this(context, null, 0);
	}

	public KgChannelCardViewImpl(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public KgChannelCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Each skin target is fetched through the cache; onDetachedFromWindow clears these
		// attributes again.
		SkinManager.with((RelativeLayout)this.findCachedView(R.id.item_container)).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
		SkinManager.with((TextView)this.findCachedView(R.id.title_txt)).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
		SkinManager.with((TextView)this.findCachedView(R.id.update_info_txt)).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
	}

	public void onClick2(View v)
	{
		CardDataItemForMain data = this.cardDataItem;
		// Both the card item and its media item are null-checked, but the badge is hidden and the
		// event is dispatched either way.
		if (data != null) {
			BbMediaItem item = data.getBbMediaItem();
			if (item != null) {
				item.setNewUpdate(false);
			}
		}

		// This uses GONE where bindData uses INVISIBLE, so after a click the logo background also
		// gives up its space until the next bind.
		this.updateRefreshState(View.GONE);
		this.dispatchEvent(CardEvent.ShowUserInfo);
	}

	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		SkinManager.with(this).cleanAttrs(true);
	}
}
