package com.yixia.video.videoeditor.uilibs.recyclerview.base.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row made from its layout: initView finds its views once, bindData shows an item; the item last
 * bound is getItemData.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private T itemData;

    private OnItemClickListener itemClickListener;

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public BaseViewHolder(Context context, int layoutId) {
        this(LayoutInflater.from(context).inflate(layoutId, null, false));
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    protected abstract void initView();

    public abstract void bindData(T data);

    /** Shows a change of the item (the payloads of a partial update); the whole item unless a holder does less. */
    public void bindData(T data, java.util.List payloads) {
        bindData(data);
    }

    /** Called once by the adapter after it made the holder, to set its listeners; returns the holder. */
    public BaseViewHolder initDone() {
        return this;
    }

    /** Keeps the item and shows it. */
    public void bind(T data) {
        itemData = data;
        bindData(data);
    }

    public T getItemData() {
        return itemData;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    /** A tap on a view of the row: goes to the row's item click listener, when one is set. */
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(getAdapterPosition(), v);
        }
    }

    /** A tap on a row, with the row's adapter position. */
    public interface OnItemClickListener {
        void onClick(int position, View v);
    }

    /** A tap on the row goes to listener (none with a null listener); returns the holder. */
    public BaseViewHolder<T> needItemOnClick(final OnItemClickListener listener) {
        itemClickListener = listener;
        itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(getAdapterPosition(), v);
            }
        });
        return this;
    }
}
