/*
 * A shared click listener that does nothing, so a view can take taps without acting on them.
 */
package com.kg.v1.index.category;

import android.view.View;

public final class CategoryMenuUI$EmptyClickListener implements View.OnClickListener {
    public static final CategoryMenuUI$EmptyClickListener INSTANCE = new CategoryMenuUI$EmptyClickListener();


    @Override
    public final void onClick(View view) {
    }
}
