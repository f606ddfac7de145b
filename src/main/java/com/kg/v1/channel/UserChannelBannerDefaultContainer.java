/*
 * A banner page view that loads a cover with rounded corners and, when a channel is linked, shows
 * the channel name and title over a mask. The constructor builds the image options.
 * onFinishInflate finds the child views and stores both mask views as tags on the container under
 * their ids, so code holding only the container can reach them. bindBanner must be called after
 * inflation, since it writes to those child views.
 */
package com.kg.v1.channel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import api.Banner2;

import app.AppContext;
import imageload.ImageLoadOptions;
import image.ImageLoader;

import com.lanveto.player.R;

import transform.RoundedCornersTransformation;

import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class UserChannelBannerDefaultContainer extends FrameLayout {

    public View imageMaskView;
    public View titleMaskView;

    public ImageView coverView;
    public TextView titleView;
    public TextView channelNameView;

    public ImageLoadOptions requestOptions;

    public UserChannelBannerDefaultContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passing -1 as defStyleAttr sends both constructors through the one that builds
        // requestOptions.
        this(context, attrs, -1);
    }

    private void initRequestOptions() {
        // Built once per view with a 6 dp corner radius and reused on every bind.
        requestOptions = new ImageLoadOptions().transform(
                new RoundedCornersTransformation(UIUtils.dp2px(AppContext.getContext(), 6)));// 圆角
    }

    public UserChannelBannerDefaultContainer(@NonNull Context context, @Nullable AttributeSet attrs,
                                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRequestOptions();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        coverView = (ImageView) findViewById(R.id.user_channel_banner_cover);
        titleView = (TextView) findViewById(R.id.user_channel_banner_title);
        channelNameView = (TextView) findViewById(R.id.user_channel_banner_channel_name);
        imageMaskView = findViewById(R.id.user_channel_banner_mask);
        titleMaskView = findViewById(R.id.user_channel_banner_title_mask);
        // Tagging the masks lets other code get them from the container by id without knowing its
        // layout.
        setTag(R.id.user_channel_image_mask, imageMaskView);
        setTag(R.id.user_channel_title_mask, titleMaskView);
    }

    public void bindBanner(Banner2 data) {
        if (data != null) {
            // A null banner changes nothing, so views keep whatever an earlier bind showed.
            // Otherwise the cover loads whether or not a channel is linked.
            ImageLoader.with(getContext()).load(data.getImageUrl())
                    .apply(requestOptions)
                    .into(coverView);
            // Each step of the chain is null-checked, and only the first bound topic supplies the
            // channel name.
            if (data.getMedia() != null
                    && data.getMedia().getBbVideoPlayWrapper() != null
                    && !CollectionUtil.empty(data.getMedia().getBbVideoPlayWrapper().getBindTopics())
                    && data.getMedia().getBbVideoPlayWrapper().getBindTopics().get(0).getBasic() != null) {
                channelNameView.setText(data.getMedia().getBbVideoPlayWrapper().getBindTopics().get(0).getBasic().getTitle());
                channelNameView.setVisibility(VISIBLE);
                // The title is shown only together with the channel name; imageMaskView is never
                // changed here.
                titleView.setText(data.getTitle());
                titleView.setVisibility(VISIBLE);
                titleMaskView.setVisibility(VISIBLE);
            } else {
                // Without channel info the name, title and title mask are all hidden together.
                channelNameView.setVisibility(GONE);
                titleView.setVisibility(GONE);
                titleMaskView.setVisibility(GONE);
            }
        }
    }


}
