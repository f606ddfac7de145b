/*
 * Card view that shows one followed user's avatar, nickname and latest-update text, plus a frame
 * behind the avatar that marks unseen updates. bindData fills the child views from the item's user
 * details. A click clears the details' new-update flag, hides that frame and dispatches
 * ShowUserInfo. Child views are looked up through findCachedView, which keeps a per-id map for the
 * life of the view. Skin attributes for the background and text colours are registered on attach
 * and cleaned on detach.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import java.util.HashMap;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public final class KgUserCardViewImpl extends AbsCardItemViewForMain {

    public KgUserCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onClick2(View v) {
        // With no data item or no user details, the flag is left alone, and ShowUserInfo is still
        // dispatched below.
        if (cardDataItem != null) {
            BbMediaUserDetails mediaUserDetails = cardDataItem.getUserDetails();
            if (mediaUserDetails != null) {
                mediaUserDetails.setNewUpdate(false);
            }
        }
        // The badge is hidden on every click, even when there is no data item to clear the flag
        // on.
        updateRefreshState(View.GONE);
        dispatchEvent(CardEvent.ShowUserInfo);
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItem) {

        final BbMediaUserDetails mediaUserDetails = cardDataItem.getUserDetails();
        if (mediaUserDetails != null) {
            // The insert marker is shown only when the item's insert state is 0; any other value
            // removes it from the layout.
            findCachedView( R.id.insert_view).setVisibility(cardDataItem.getInsertState() == 0 ? View.VISIBLE : View.GONE);
            ImageLoader2.getInstance().loadImage(getContext(), (CircleImageView)findCachedView( R.id.user_logo_img), mediaUserDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);

            TextView titleTxt = (TextView)findCachedView( R.id.title_txt);
            titleTxt.setText(StringUtils.maskNull(mediaUserDetails.getNickName()));
            // Any Throwable while filling the update text is swallowed, so the old text may
            // remain, but the badge below is still updated.
            try {
                String newUpdateTime = mediaUserDetails.getNewUpdateTime();
                // An empty time or the literal "0" means there is no update, so fixed placeholder
                // text is shown; any other string is displayed unchanged.
                if (!TextUtils.isEmpty(newUpdateTime) && !TextUtils.equals(newUpdateTime, "0")) {
                    TextView updateInfoTxt = (TextView)findCachedView( R.id.update_info_txt);
                    updateInfoTxt.setText(mediaUserDetails.getNewUpdateTime());
                } else {
                    TextView updateInfoTxt = (TextView)findCachedView( R.id.update_info_txt);
                    updateInfoTxt.setText("暂无更新");
                }
            } catch (Throwable e) {
            }
            // INVISIBLE keeps the badge's space in the layout, unlike the GONE used after a click.
            updateRefreshState(mediaUserDetails.isNewUpdate() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Sets the visibility of the frame behind the avatar, which serves as the new-update badge.
     */
    private void updateRefreshState(int visibility) {
        FrameLayout view = (FrameLayout)findCachedView( R.id.logo_bg_ly);
        view.setVisibility(visibility);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_card_item_user;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each call registers one skinnable attribute with its resource for one child and applies
        // it at once; onDetachedFromWindow drops them again.
        SkinManager.with((RelativeLayout)findCachedView( R.id.item_container)).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
        SkinManager.with((TextView)findCachedView( R.id.title_txt)).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with((TextView)findCachedView( R.id.update_info_txt)).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
    }

    // 按 id 缓存查找到的子 View
    public HashMap viewCache;

    /**
     * Searches the hierarchy for a child only on the first request for its id, then serves it from
     * viewCache, keyed by the boxed id. The map is created lazily. A missing child is stored as
     * null, so it is searched for again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public KgUserCardViewImpl(Context context) {
        this(context, null, 0);
    }

    public KgUserCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Empties the cache so the next findCachedView call searches the hierarchy again.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }
}
