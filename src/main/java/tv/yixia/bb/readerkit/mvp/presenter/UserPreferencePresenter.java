/*
 * Both requests carry the current user's id from userId() and go through the inherited get.
 * loadCategories hands the parsed "list" of CategoryWrapBean to the view. submit sends the chosen
 * ids and reports only whether it worked. The two calls share nothing but the view.
 */
package tv.yixia.bb.readerkit.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.api2.ServerUrls;
import contract.PreferenceView;
import tv.yixia.bb.readerkit.mvp.bean.CategoryWrapBean;

/**
 * The user's reading preference: the category groups with the chosen ones marked, and saving the
 * chosen category ids (joined with commas).
 */
public class UserPreferencePresenter extends ReaderPresenter {

    public final PreferenceView view;

    public UserPreferencePresenter(Context context, Lifecycle lifecycle, PreferenceView view) {
        super(context, lifecycle);
        this.view = view;
    }

    public void loadCategories() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId());
        get(ServerUrls.ApiPaths.preferenceList, params, new Reply() {
            @Override
            public void onData(JSONObject data) {
                view.showCategories(list(data, "list", CategoryWrapBean.class));
            }

            @Override
            public void onFailure(Throwable error) {
                view.onError(error);
            }
        });
    }

    public void submit(String cateIds) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId());
        // cateIds is sent exactly as the caller built it, for example "3,7,12".
        params.put("cate_ids", cateIds);
        get(ServerUrls.ApiPaths.updatePreference, params, new Reply() {
            @Override
            public void onData(JSONObject data) {
                // The reply body is not read: any call to onData counts as a saved preference.
                view.onSaveResult(true);
            }

            @Override
            public void onFailure(Throwable error) {
                // Only false reaches the view; unlike loadCategories, the error itself is not
                // passed on.
                view.onSaveResult(false);
            }
        });
    }
}
