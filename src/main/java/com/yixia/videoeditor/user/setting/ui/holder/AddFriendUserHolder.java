/*
 * Shows one AddFriendTypeBean as a list row with an icon, title, description and action text. The
 * adapter calls bindData with the item, which casts it and hands it to bindBean. initView looks up
 * the four views in the layout given to the constructor. setClickListener must run before binding,
 * because bindBean attaches whichever listener is stored at that moment, and that listener reaches
 * the bound bean through the action view's tag.
 */
package com.yixia.videoeditor.user.setting.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.setting.ui.po.AddFriendTypeBean;

public class AddFriendUserHolder extends BaseViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView description;
    public TextView action;
    public View.OnClickListener clickListener;


    @Override
    public void bindData(final Object jsonModel) {
        // The cast throws ClassCastException if the adapter passes any other type.
        bindBean((AddFriendTypeBean) jsonModel);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public AddFriendUserHolder(View root) {
        super((ViewGroup) root, R.layout.mpuser_list_item_add_friend_type);
    }


    @Override
    protected void initView() {
        icon = (ImageView) findViewById(R.id.add_friend_type_icon);
        title = (TextView) findViewById(R.id.add_friend_type_title);
        description = (TextView) findViewById(R.id.add_friend_type_des);
        action = (TextView) findViewById(R.id.add_friend_type_action);
    }

    public void bindBean(AddFriendTypeBean bean) {
        if (bean == null) return;
        // The bean is kept on the action view so the click listener can read it
        action.setTag(bean);
        // imgId is narrowed to int and used directly as a drawable resource id.
        icon.setImageResource((int) bean.imgId);
        title.setText(bean.title);
        description.setText(bean.des);
        action.setText(bean.action);
        action.setOnClickListener(clickListener);
    }
}
