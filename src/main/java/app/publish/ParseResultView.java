/*
 * View contract receiving a possibly null video parse result, a loading-end signal, and an
 * activity that may be null.
 */
package app.publish;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.base.BaseView;

import com.kg.v1.publish.model.VideoParseModel;

public interface ParseResultView extends BaseView {
    void showParseResult(@Nullable VideoParseModel parseModel);
    void hideLoading();
    @Nullable Activity getActivity();
}
