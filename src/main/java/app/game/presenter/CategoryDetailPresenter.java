/*
 * Loads one category's detail from the server and passes it, or an error, to the view.
 * buildTaskKey sends a request tagged with CATEGORY_DETAIL_TASK, and the response comes back
 * through onResult or onNetError carrying that tag. The parsed detail is kept in a field so
 * getCategoryDetail can return it later.
 */
package app.game.presenter;

import android.content.Context;
import android.text.TextUtils;

import annotation.NonNull;

import app.api.ApiUrls;
import app.util6.GsonUtils2;
import app.util6.ToastUtils;
import net.jalvovia.ApiResult;

import java.util.HashMap;
import java.util.Map;

import cache.CategoryDetailView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.CategoryDetailData;
import tv.yixia.component.third.net.model.NetException;

public class CategoryDetailPresenter extends NetPresenter<CategoryDetailView> {

    public static final String CATEGORY_DETAIL_TASK = "Task_CATEGORY_DETAIL";
    /**
     * Holds the detail from the last successful response; a failed request leaves the previous
     * value in place.
     */
    public CategoryDetailData categoryDetail;

    public CategoryDetailPresenter(Context context, CategoryDetailView view) {

        super(context, view);
    }

    @Override
    public void onResult(@NonNull String taskKey, @NonNull ApiResult result) {

        if (result.isSuccess()) {

            if (TextUtils.equals(taskKey, CATEGORY_DETAIL_TASK)) {

                categoryDetail = GsonUtils2.fromJson4(result.getData(), CategoryDetailData.class);
                view.showCategoryDetail(categoryDetail);
            }
        } else {

            if (TextUtils.equals(taskKey, CATEGORY_DETAIL_TASK)) {

                view.showCategoryDetailError(result);
            }
            // Every failure is reported with its task key and server code, whether or not the key
            // matches.
            reportResult(taskKey, result.getCode());
        }
    }

    public void buildTaskKey(String categoryId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", categoryId);
        requestTask(ApiUrls.getIndexCategoryUrl(), paramMap, CATEGORY_DETAIL_TASK);
    }

    @Override
    public void onNetError(@NonNull String taskKey, @NonNull NetException e) {

        super.onNetError(taskKey, e);
        if (TextUtils.equals(taskKey, CATEGORY_DETAIL_TASK)) {

            // A network error carries no ApiResult, so null goes to the same error method used for
            // server failures.
            view.showCategoryDetailError(null);
        } else {

            // Only keys other than the category task get this generic toast.
            ToastUtils.showResText(context, R.string.string_prompt_request_net_fail);
        }
    }

    public CategoryDetailData getCategoryDetail() {

        return categoryDetail;
    }
}
