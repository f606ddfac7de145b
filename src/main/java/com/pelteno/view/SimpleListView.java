package com.pelteno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The plain list of the app's popups and side panels. */
public class SimpleListView extends ListView {

    public SimpleListView(Context context) {
        super(context);
    }

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
