package app.dot;

import app.base.BaseView;

/**
 * The view of a mark's review: told whether the review (pass or reject, the state sent) was taken,
 * with the server's message when it was not.
 */
public interface IDotExamineContact extends BaseView {

    void onCodeResult(boolean success, String msg, Integer state);
}
