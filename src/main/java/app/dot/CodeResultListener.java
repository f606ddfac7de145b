package app.dot;

import app.base.BaseView;

public interface CodeResultListener extends BaseView {
    /**
     * errCode is a boxed Integer, so it can be null when absent.
     */
    void onCodeResult(boolean z, @tq.e_2 String content, @tq.e_2 Integer errCode);
}
