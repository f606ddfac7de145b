/*
 * A channel cell that inflates its layout into itself when built, keeps a holder for four child
 * views, and redraws them from an ItemModel whenever the model or the edit mode changes.
 * setEditMode re-applies the stored model, so setItemModel must run first or the null model is
 * dereferenced. Any flag value other than 1 counts as off.
 */
package com.kg.v1.index.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import annotation.NonNull;
import annotation.Nullable;

import video.yixia.tv.bbfeedplayer.R;

public class MenuChannelItem extends RelativeLayout {

    public View itemView;
    public boolean editMode = false;
    public ItemModel itemModel;
    public ViewHolder holder;

    public MenuChannelItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public MenuChannelItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MenuChannelItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.index_menu_channel_item, this, true);
        holder = new ViewHolder(itemView);
    }

    /**
     * The parent must be a View that has already been measured; a 1080 px parent gives 270, and
     * integer division drops any remainder.
     */
    private int getItemItemWidth() {
        return ((View)getParent()).getMeasuredWidth() / 4;
    }

    // Each item takes exactly a quarter of the parent's width.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is forced; the height spec passes through unchanged.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(getItemItemWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setItemModel(ItemModel model) {
        this.itemModel = model;
        holder.label.setText(model.title);
        holder.addIcon.setVisibility(model.addFlag == 1 ? View.VISIBLE : View.GONE);
        holder.newIcon.setVisibility(model.newFlag == 1 ? View.VISIBLE : View.GONE);
        holder.editIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Edit mode hides the new badge even when newFlag is 1.
        if (editMode) {
            holder.newIcon.setVisibility(View.GONE);
        }
        holder.label.setAlpha(model.disabledFlag == 1 ? 0.5f : 1f);
        // Being disabled wins over edit mode: the edit icon is hidden and any long-click listener
        // is removed.
        if (model.disabledFlag == 1) {
            holder.editIcon.setVisibility(View.GONE);
            setOnLongClickListener(null);
        }
        // Long labels next to the add icon use a smaller text size.
        if (model.addFlag == 1 && holder.label.getText().toString().length() >= 4){
            holder.label.setTextSize(10);
        } else {
            holder.label.setTextSize(13);
        }
    }

    public static class ViewHolder {

        public ImageView addIcon;
        public TextView label;
        public ImageView newIcon;
        public ImageView editIcon;

        public ViewHolder(View view) {
            addIcon = (ImageView) view.findViewById(R.id.iv_add);
            label = (TextView) view.findViewById(R.id.tv_label);
            newIcon = (ImageView) view.findViewById(R.id.iv_new);
            editIcon = (ImageView) view.findViewById(R.id.iv_edit);
        }
    }

    /**
     * The flags are compared against 1 by setItemModel; extra is carried along by clone but not
     * read here.
     */
    public static class ItemModel {
        public int addFlag;
        public int disabledFlag;
        public int newFlag;
        public int extra;
        public String title;

        @Override
        public ItemModel clone() {
            ItemModel clone = new ItemModel();
            clone.addFlag = addFlag;
            clone.disabledFlag = disabledFlag;
            clone.newFlag = newFlag;
            clone.title = title;
            clone.extra = extra;
            return clone;
        }
    }

    /**
     * The listener goes on the edit icon, so it can only be tapped while edit mode shows that icon
     * and the item is not disabled.
     */
    public void setOnCloseListener(OnClickListener listener) {
        holder.editIcon.setOnClickListener(listener);
    }

    public void setEditMode(boolean b) {
        editMode = b;
        setItemModel(itemModel);
    }

}
