/*
 * Header for a user channel page, showing the channel title and cover, an optional share icon, and
 * a button whose label and state follow ownership and subscription. Clicks on the title or cover
 * broadcast a scroll event over EventBus, while other clicks go to the presenter first and then to
 * the base holder. bindData refreshes all views from a media item.
 */
package app.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.userhome2.BaseHomeFragment;

import app.statistics.StatisticsReporter;

import app.prefs3.ConfigManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.channel.UserChannelHomePresenter;
import com.kg.v1.eventbus.UserChannelScrollEvent;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.StringUtils;

public class UserChannelNavHolder extends BaseHomeFragment.BaseNavHolder<BbMediaItem> {
    public Activity hostActivity;
    public TextView titleView;
    public ImageView coverView;
    public TextView addChannelButton;

    public UserChannelHomePresenter presenter;
    public BbMediaItem mediaItem;


    public UserChannelNavHolder(Activity activity, UserChannelHomePresenter presenter, BbMediaItem mediaItem) {
        super(activity);
        this.hostActivity = activity;
        this.presenter = presenter;
        this.mediaItem = mediaItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bb_user_channel_home_nav_view;
    }


    @Override
    public void initViews() {
        super.initViews();

        titleView = (TextView) view.findViewById(R.id.title);
        coverView = (ImageView) view.findViewById(R.id.user_channel_cover_img);
        addChannelButton = (TextView) view.findViewById(R.id.nav_add_channel_btn);
        addChannelButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        coverView.setOnClickListener(this);

        // The share icon is made visible and clickable only when this config flag is on; otherwise
        // its layout visibility is left as is.
        if (ConfigManager.getInstance().getBoolean("kuaiGengShareUserChannelSwitch", false)) {
            view.findViewById(R.id.title_user_channel_share_img).setVisibility(View.VISIBLE);
            view.findViewById(R.id.title_user_channel_share_img).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The title and cover only post a scroll event and never reach the presenter.
        if (v.getId() == R.id.title || v.getId() == R.id.user_channel_cover_img) {
            EventBus.getDefault().post(new UserChannelScrollEvent());
            return;
        }

        // The presenter gets the first chance at every remaining click, including the add-channel
        // button and share icon; a true result consumes the click.
        if (presenter.handleItemLongClick(hostActivity, v, mediaItem)) {
            return;
        }

        // Back closes the host screen with a slide-out to the right and no enter animation.
        if (v.getId() == R.id.title_back_img) {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.slide_right_out);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void bindData(BbMediaItem data) {
        super.bindData(data);

        // Stored before the null check, so a null bind clears mediaItem while the views keep
        // showing the previous data.
        mediaItem = data;
        if (data != null) {
            // Missing basic info yields an empty title; the text goes through limitMaxLength with
            // a limit of 7.
            titleView.setText(StringUtils.limitMaxLength(hostActivity, data.getBbMediaBasic() != null ? data.getBbMediaBasic().getTitle() : "", 7));
            // The hash tag icon is shown while the logo loads and stays if the load fails.
            Glide
                    .with(hostActivity)
                    .asDrawable()
                    .load(data.getLogo())
                    .apply(
                            new RequestOptions()
                                    .error(R.mipmap.feed_hash_tag)
                                    .placeholder(R.mipmap.feed_hash_tag))
                    .into(coverView);

            // The channel owner sees a selected manage button, and topic_manage_show is sent on
            // each such bind; other users see their subscribe state when relation data exists, and
            // otherwise the button is hidden.
            if (TextUtils.equals(data.getUserId(), KgUserInfo.getInstance().getUserId())) {
                addChannelButton.setSelected(true);
                addChannelButton.setText(hostActivity.getString(R.string.kg_user_channel_manage));
                addChannelButton.setVisibility(View.VISIBLE);
                StatisticsReporter.sendStatistic("topic_manage_show", data.getMediaParams());
            } else if (data.getBbMediaRelation() != null) {
                addChannelButton.setSelected(data.getBbMediaRelation().isSubscribed());
                addChannelButton.setText(data.getBbMediaRelation().isSubscribed() ? hostActivity.getString(R.string.play_list_subscribe_already) : hostActivity.getString(R.string.play_list_subscribe));
                addChannelButton.setVisibility(View.VISIBLE);
            } else {
                addChannelButton.setVisibility(View.GONE);
            }
        }
    }
}
