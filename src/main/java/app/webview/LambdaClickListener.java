package app.webview;

import android.view.View;

import kotlin.jvm.functions.Function1;

import lo.e0_2;

public final class LambdaClickListener implements View.OnClickListener {

    public final Function1 callback;

    public LambdaClickListener(Function1 blockFunction) {
        this.callback = blockFunction;
    }

    @Override
    public final void onClick(View view) {
        e0_2.a(callback.invoke(view), "invoke(...)");
    }
}
