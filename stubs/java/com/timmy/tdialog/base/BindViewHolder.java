// Stand-in for the TDialog library's BindViewHolder: the dialog's view, with a setter for a
// TextView's text by id.
package com.timmy.tdialog.base;

import android.view.View;
import android.widget.TextView;

public class BindViewHolder {

    public final View view;

    public BindViewHolder(View view) {
        this.view = view;
    }

    public BindViewHolder setText(int viewId, CharSequence text) {
        View target = view.findViewById(viewId);
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
        return this;
    }
}
