/*
 * Creates and binds the views of a banner carousel for Banner2 items. Each item's type, from
 * getType with null counted as IMAGE, picks the layout to inflate and how long the page is shown.
 * The skin is applied to every new view, and binding is passed to
 * UserChannelBannerDefaultContainer when the inflated root is one.
 */
package com.kg.v1.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import api.Banner2;

import app.AppContext;

import com.lanveto.player.R;
import com.pelteno.banner.loader.BannerItemLoaderInterface;

import feature.FeatureSwitch;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.net.NetworkUtils;

public class UserChannelBannerBannerItemLoader implements BannerItemLoaderInterface<Banner2> {

    /**
     * Compared directly with Banner2.getType(), so these must match the type values in the banner
     * data.
     */
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    /**
     * The annotation has SOURCE retention and lists no allowed values, so it only marks parameters
     * and any int passes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemTypeDef {}

    @Override
    public View onCreateBannerView(Context context, @ItemTypeDef int itemType) {
        View itemView = createViewByItemType(context, itemType);
        SkinManager.getInstance().applySkin(itemView, true);
        return itemView;
    }

    @Override
    public int getItemShowDuration(Banner2 data, int duration) {
        int itemType = getItemType(data);
        // IMAGE always uses the default duration. VIDEO uses the video duration only while the
        // network is available, else the default. Any other type keeps the duration passed in.
        switch (itemType) {
            case IMAGE:
                return FeatureSwitch.getDefaultShowDuration();
            case VIDEO:
                return NetworkUtils.isNetworkAvailabe(AppContext.getContext()) ? FeatureSwitch.getVideoShowDuration() : FeatureSwitch.getDefaultShowDuration();
        }
        return duration;
    }

    private View createViewByItemType(Context context, @ItemTypeDef int itemType) {
        switch (itemType) {
            case VIDEO:
                // A null parent means the layout root's own layout params are not applied to the
                // returned view.
                return LayoutInflater.from(context).inflate(R.layout.user_channel_banner_video_item_view, null);
            default:
                // Unknown types, not only IMAGE, get the image layout.
                return LayoutInflater.from(context).inflate(R.layout.user_channel_banner_image_item_view, null);
        }
    }

    @Override
    @ItemTypeDef
    public int getItemType(Banner2 data) {
        // A null item is treated as an image banner.
        if (data != null) {
            return data.getType();
        }
        return IMAGE;
    }

    @Override
    public void onBindBannerView(Context context, Banner2 data, View view) {
        // The instanceof test also matches the video container subclass; any other root view is
        // left unbound.
        if (view instanceof UserChannelBannerDefaultContainer) {
            ((UserChannelBannerDefaultContainer) view).bindBanner(data);
        }
    }
}
