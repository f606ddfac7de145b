/*
 * Renders a system notice card in the chat list and opens its linked web page on tap. newView
 * inflates the row and keeps its three child views in a ViewHolder set as the row tag. bindView
 * copies the title, description and image from the message into those views. onItemClick reads an
 * h5_url value from the message's JSON extra string, then starts the web view screen obtained
 * through the router, with the URL and title passed in a bundle under the key para.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.ErrorReporter;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.ApiManager;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = MpSystemMessage.class)
public class MpSystemCardItemProvider extends IContainerItemProvider.MessageProvider<MpSystemMessage> {
    class ViewHolder {
        MpImageView iv_system_icon;
        TextView tv_ststem_title;
        TextView tv_ststem_desc;

    }

    @Override
    public void bindView(View v, int position, MpSystemMessage content, UIMessage message) {
        // Uses the holder that newView stored as the tag.
        ViewHolder holder = (ViewHolder) v.getTag();
        String title = content.getMessageTitle();
        holder.tv_ststem_title.setText(title);
        String desc = content.getMessageDesc();
        holder.tv_ststem_desc.setText(desc);
        // The image is requested at 274dp square, converted to pixels.
        ErrorReporter.loadImage(holder.iv_system_icon, Uri.parse(content.getMessageImage()), DensityUtils.dp2px(v.getContext(), 274f), DensityUtils.dp2px(v.getContext(), 274f));
    }

    @Override
    public Spannable getContentSummary(MpSystemMessage content) {
        // Every system message gets the same fixed summary text.
        return new SpannableString("系统消息");
    }

    /**
     * Keys of the bundle passed under para to the web view screen.
     */
    public static final String INTENT_EXTRA_KEY_URL = "url";
    public static final String INTENT_EXTRA_KEY_TITLE = "title";
    public static final String INTENT_EXTRA_KEY_NEEDREFRESH = "needRefresh";
    public static final String INTENT_EXTRA_KEY_NEEDSHARE = "needShare";

    @Override
    public void onItemClick(View view, int position, MpSystemMessage content, UIMessage message) {
        Context context = view.getContext();
        if (context != null) {

            // The router supplies an Intent for the WebViewActivity route; extras are added to it
            // before it is started.
            Intent intent = new YxRouter().createRouterService(context, WebViewRouterApi.class).startWeb().getIntent();

            String extra = content.getExtra();
            String url = "";
            try {
                // extra must be JSON text holding a string h5_url. If parsing fails or the key is
                // missing, a JSONException is thrown, its trace is printed and no page opens.
                JSONObject jsonObject = new JSONObject(extra);
                url = jsonObject.getString("h5_url");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString(INTENT_EXTRA_KEY_URL, url);
            bundle.putString(INTENT_EXTRA_KEY_TITLE, content.getMessageTitle());
            // Every system card sets needRefresh to true and needShare to false.
            bundle.putBoolean(INTENT_EXTRA_KEY_NEEDREFRESH, true);
            bundle.putBoolean(INTENT_EXTRA_KEY_NEEDSHARE, false);
            intent.putExtra("para", bundle);
            context.startActivity(intent);
        }
    }


    private FeedLikedApi api;
    private ApiRequest<MediaLikeBean> likedApiCall;
    private ApiRequest<MediaLikeBean> unLikedApiCall;


    @Override
    public View newView(final Context context, ViewGroup group) {
        api = ApiManager.getInstance().create(FeedLikedApi.class);
        final View view = LayoutInflater.from(context).inflate(R.layout.mpchat_item_system_card, null);
        final ViewHolder holder = new ViewHolder();
        holder.tv_ststem_desc = (TextView) view.findViewById(R.id.tv_ststem_desc);
        holder.tv_ststem_title = (TextView) view.findViewById(R.id.tv_ststem_title);
        holder.iv_system_icon = (MpImageView) view.findViewById(R.id.iv_system_icon);
        view.setTag(holder);
        return view;
    }

}
