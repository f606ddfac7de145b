/*
 * Binds one user search result into a reused list row. The constructor inflates the row layout.
 * initView then looks up the child views and reads the avatar size once. bindData casts the bean
 * and hands it to bindUser, which fills the name, description, avatar and verified badge, and
 * shows the delete icon only for beans marked as cached. setOnClickListeners supplies the row and
 * delete listeners, which read the clicked result from the view tags that bindUser sets.
 */
package com.yixia.search.holder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.UserSearchBean;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

/**
 * 搜索的用户holder
 */
public class UserHolder extends BaseViewHolder {

    private LinearLayout groupLayout;
    private ImageView deleteIcon;
    private MpImageView icon;
    private TextView nameText;
    private TextView desText;
    private ImageView vipIcon;

    public View.OnClickListener itemClickListener;

    public View.OnClickListener deleteClickListener;

    /**
     * Avatar decode size, read from dimension resources in initView. It stays 0 when initView had
     * no context, and is passed to loadImage as it is.
     */
    private int picWidth = 0;

    private int picHeight = 0;


    public UserHolder(View view) {
        super((ViewGroup) view, R.layout.mp_search_user_item_layout);
    }


    @Override
    protected void initView() {
        groupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
        // Attaches whatever itemClickListener holds at this point, which may still be null.
        // setOnClickListeners attaches a later non-null listener again.
        groupLayout.setOnClickListener(itemClickListener);
        icon = (MpImageView) findViewById(R.id.search_user_icon);
        icon.setRoundBound();
        nameText = (TextView) findViewById(R.id.search_user_name);
        desText = (TextView) findViewById(R.id.search_user_des);
        deleteIcon = (ImageView) findViewById(R.id.mp_search_user_delet);
        if (getContext() != null) {
            picWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.video_info_pic_width);
            picHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.video_info_pic_height);
        }

        vipIcon = (ImageView) findViewById(R.id.icon_sina_v);
    }


    /**
     * Stores both listeners and attaches each one only when the listener and its view are
     * non-null. Passing null therefore keeps any listener attached earlier in place.
     */
    public void setOnClickListeners(View.OnClickListener iListener, View.OnClickListener dListener) {
        itemClickListener = iListener;
        deleteClickListener = dListener;
        if (groupLayout != null && itemClickListener != null) {
            groupLayout.setOnClickListener(itemClickListener);
        }
        if (deleteIcon != null && deleteClickListener != null) {
            deleteIcon.setOnClickListener(deleteClickListener);
        }
    }

    public void bindUser(UserSearchBean videoInfoSearchBean) {
        // Any exception during binding is caught and only logged. Fields set before the failure
        // keep their new values, and the rest keep the previous bind's.
        try {
            if (videoInfoSearchBean != null) {
                // Both clickable views carry the bean as their tag, so one shared listener can
                // tell which result was tapped.
                groupLayout.setTag(videoInfoSearchBean);
                deleteIcon.setTag(videoInfoSearchBean);
                if (videoInfoSearchBean.isCache) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
                ViewUtils2.setVerifiedIcon(vipIcon, videoInfoSearchBean.getUser_v());

                // An empty picture clears the one from the previous bind.
                if (StringUtils.isNotEmpty(videoInfoSearchBean.getUser_pic())) {
                    ErrorReporter.loadImage(icon, Uri.parse(videoInfoSearchBean.getUser_pic()), picWidth, picHeight);
                } else {
                    icon.setImageDrawable(null);
                }
                if (StringUtils.isNotEmpty(videoInfoSearchBean.getUser_name())) {
                    nameText.setText(videoInfoSearchBean.getUser_name());
                } else {
                    // Cleared explicitly because the row is reused and would otherwise keep the
                    // previous user's name.
                    nameText.setText("");
                }
                if (StringUtils.isNotEmpty(videoInfoSearchBean.getUser_des())) {
                    desText.setVisibility(View.VISIBLE);
                    desText.setText(videoInfoSearchBean.getUser_des());
                } else {
                    // Set to GONE rather than emptied, so a user without a description takes no
                    // space in the row.
                    desText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            DebugUtil.log("sundu", "------->" + e.toString());
        }

    }


    @Override
    public void bindData(Object bean) {
        // Callers must pass a UserSearchBean. The cast runs before bindUser's try block, so a
        // wrong type is not caught there.
        bindUser((UserSearchBean) bean);
    }
}
