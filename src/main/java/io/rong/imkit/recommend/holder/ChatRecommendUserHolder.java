/*
 * Renders one user row with a 44dp avatar and the nickname, and opens a private chat with that
 * user when the row is tapped. initView finds the views and sets the click listener. bindData
 * fills the views, while the click reads the bound item through getItemData at tap time.
 */
package io.rong.imkit.recommend.holder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.widget.toast.ToastUtil;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ChatRecommendUserHolder  extends BaseViewHolder<UserSearchResult> {
    private MpImageView iv_user_icon;
    private TextView tv_nick;
    public ChatRecommendUserHolder(View view) {
        // The given view is cast to ViewGroup and used as the parent for inflating the row layout.
        // A non-ViewGroup argument throws ClassCastException; the adapter passes its parent.
        super((ViewGroup) view, R.layout.mpchat_item_recommend_user);
    }
    @Override
    protected void initView() {
        iv_user_icon=(MpImageView)findViewById(R.id.iv_user_icon);
        tv_nick=(TextView)findViewById(R.id.tv_nick);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same connection gate as the search flow: a toast is shown and no chat starts
                // unless the status is CONNECTED.
                if (RongIM.getInstance().getCurrentConnectionStatus()!=RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    ToastUtil.show("会话连接失败");
                }else {
                    UserSearchResult itemData = getItemData();
                    // A row without data or with an empty suid does nothing when tapped.
                    if(itemData!=null&&!StringUtils.isEmpty(itemData.getSuid())){
                        RongIM.getInstance().startPrivateChat(getContext(), itemData.getSuid(),itemData.getNick());
                    }
                }
            }
        });
    }

    @Override
    public void bindData(UserSearchResult data) {
        // On null data the avatar and nickname views keep whatever they last showed.
        if(data!=null){
            Uri parse = Uri.parse(data.getAvatar());
            // 44dp is converted to pixels for both width and height, so the requested image size
            // follows the screen density; for example, at density 2 it requests 88 by 88 pixels.
            ErrorReporter.loadImage(iv_user_icon,parse,DensityUtils.dip2px(getContext(),44.0F),DensityUtils.dip2px(getContext(),44.0F));
            tv_nick.setText(data.getNick());
        }
    }
}
