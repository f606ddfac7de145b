package base;

import android.content.Context;
import android.os.Bundle;
import app.base.BaseFragment;

import app.base.BaseView;
import app.util6.Logger2;

/**
 * The game centre's fragments: a fragment that is the view of a presenter (a failed request reaches
 * onError) and logs its lifecycle under its class name.
 */
public class BaseListFragment extends BaseFragment implements BaseView {

    public String tag = "BaseListFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tag = getClass().getSimpleName();
        Logger2.debug(tag, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(tag, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(tag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug(tag, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(tag, "onDestroy");
    }

    @Override
    public void onError(String tag, Throwable e) {
        Logger2.error(this.tag, tag + ": " + e);
    }
}
