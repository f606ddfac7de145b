/*
 * Specialises FriendsBaseCoversCardViewImpl by reporting a column count of 2 from getColumnNum;
 * the three constructors pass straight through to the base class.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.util.AttributeSet;

public class Friends2ColumnsCoversCardViewImpl extends FriendsBaseCoversCardViewImpl {

    public Friends2ColumnsCoversCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Friends2ColumnsCoversCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Friends2ColumnsCoversCardViewImpl(Context context) {
        super(context);
    }

    @Override
    public int getColumnNum() {
        return 2;
    }
}
