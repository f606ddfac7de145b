/*
 * View contract told whether a daily sign-in succeeded, with sign-in data that may be null.
 */
package app.taskcenter2;

import androidx.annotation.Nullable;

import app.base.BaseView;

import com.kg.v1.model.BbUserDailySignBean;

public interface DailySignView extends BaseView{
    void showDailySign(boolean success, @Nullable BbUserDailySignBean bbUserDailySignBean);
}
