package dialog;

import android.content.Context;

/** The loading dialog screens show while a request runs (spinner and "加载中…"). */
public class CommonLoadingDialog extends LoadingDialog {

    public CommonLoadingDialog(Context context) {
        super(context);
    }
}
