package listener;

import android.view.View;

import dialog.DialogHelper;
import viewholder.DialogViewHolder;

/** A click on one of a DialogHelper's clickable views. */
public interface DialogClickListener {
    void onClick(DialogViewHolder holder, View view, DialogHelper dialog);
}
