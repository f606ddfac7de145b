package app.webview;

import android.view.View;

import ko.l_2;

import lo.e0_2;

public final class LambdaClickListener implements View.OnClickListener {

    public final l_2 callback;

    public LambdaClickListener(l_2 blockFunction) {
        this.callback = blockFunction;
    }

    @Override
    public final void onClick(View view) {
        e0_2.a(callback.invoke(view), "invoke(...)");
    }
}
