/*
 * Contract for binding one subscription group and reporting a non-null category tag.
 */
package category;

import app.subscribe.model.SubscribeGroup;

import org.jetbrains.annotations.NotNull;

public interface CategoryBinder {

    public void bindCategory(@NotNull SubscribeGroup cate);

    @NotNull
    public String getCateTag();

}
