package listener;

import viewholder.DialogViewHolder;

/** Fills a DialogHelper's views once its layout is inflated. */
public interface DialogBindListener {
    void bind(DialogViewHolder viewHolder);
}
