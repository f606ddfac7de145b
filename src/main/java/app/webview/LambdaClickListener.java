/*
 * Adapts a Kotlin one-argument function into an Android click listener: each click invokes it with
 * the clicked view, and a null result is rejected.
 */
package app.webview;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LambdaClickListener implements View.OnClickListener {

    public final Function1 callback;

    public LambdaClickListener(Function1 blockFunction) {
        this.callback = blockFunction;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullExpressionValue(callback.invoke(view), "invoke(...)");
    }
}
